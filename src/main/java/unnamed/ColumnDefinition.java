package unnamed;

/**
 * The definition of a column. Used e.g. to configure or to get information
 * about a column.
 */
public interface ColumnDefinition {

	/**
	 * Returns the column name.
	 */
	String getName();

	/**
	 * Returns the column width.
	 */
	int getWidth();

	/**
	 * Returns the column text.
	 */
	String getText();

	/**
	 * Set the column width.
	 */
	void setWidth(int width);

	/**
	 * Set the selection handler for this column.
	 */
	void setSelectionHandler(ColumnSelectionHandler selectionHandler);

	/**
	 * Set the text of this column.
	 */
	void setText(String text);

	/**
	 * Set the label provider for this column.
	 */
	void setLabelProvider(CellLabeler labelProvider);

	/**
	 * Set the alignment of this column.
	 */
	void setAlignment(int alignment);

	/**
	 * Set the editor provider for this column.
	 */
	void setEditorProvider(CellEditorProvider editorProvider);

	/**
	 * Returns the selection handler of this column.
	 */
	ColumnSelectionHandler getSelectionHandler();

	/**
	 * Returns the cell labeler of the column.
	 */
	CellLabeler getLabelProvider();

	/**
	 * Returns the alignment of the column.
	 */
	int getAlignment();

	/**
	 * Returns the cell editor provider.
	 */
	CellEditorProvider getEditorProvider();

	/**
	 * Returns user data object for this column.
	 */
	Object getUserData();

	/**
	 * Returns an adapter of the given class for this column.
	 */
	Object getAdapter(Class adapterClass);

	/**
	 * Sets user data object for this column.
	 */
	void setUserData(Object userData);

}
