/*
 * Defines one table column bound to a top-level field name and labels that column's cells itself:
 * getText(row) reads the field from the row's Document and renders it with
 * FieldLabelProvider.valueText. The header text, width (150), alignment (left), handlers and user
 * data are plain settings that callers may replace; only the field name is fixed.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A column of the table view: one top-level field of the documents, which are its rows.
 */
public class FieldColumn implements ColumnDefinition, CellLabeler {
	private final String name;
	private String text;
	private int width = 150;
	private int alignment = SWT.LEFT;
	private ColumnSelectionHandler selectionHandler = new ColumnSelectionHandler() {
	};
	/**
	 * Starts as the column itself, so the getText(Object), image, colour and font methods below
	 * label the cells until another labeler is set.
	 */
	private CellLabeler labelProvider = this;
	private CellEditorProvider editorProvider = new CellEditorProvider() {
	};
	private Object userData;

	public FieldColumn(String name) {
		this.name = name;
		// The header text starts as the field name; setText changes only the header, never the
		// field that is read.
		this.text = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setSelectionHandler(ColumnSelectionHandler selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setLabelProvider(CellLabeler labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void setEditorProvider(CellEditorProvider editorProvider) {
		this.editorProvider = editorProvider;
	}

	@Override
	public ColumnSelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	@Override
	public CellLabeler getLabelProvider() {
		return labelProvider;
	}

	@Override
	public int getAlignment() {
		return alignment;
	}

	@Override
	public CellEditorProvider getEditorProvider() {
		return editorProvider;
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public Object getAdapter(Class adapterClass) {
		// For example getAdapter(CellLabeler.class) returns this column, while
		// getAdapter(String.class) returns null.
		return adapterClass.isInstance(this) ? this : null;
	}

	@Override
	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * The field of the row's document, or null when the document lacks it.
	 */
	public Container getField(Object row) {
		// Rows must be Document instances; any other row throws ClassCastException.
		return ((Document) row).getField(name);
	}

	@Override
	public String getText(Object row) {
		Container field = getField(row);
		// A missing field shows as an empty cell rather than as text.
		return field == null ? "" : FieldLabelProvider.valueText(field);
	}

	@Override
	public Image getImage(Object row) {
		return null;
	}

	@Override
	public Color getBackground(Object row) {
		return null;
	}

	@Override
	public Color getForeground(Object row) {
		return null;
	}

	@Override
	public Font getFont(Object row) {
		return null;
	}

	@Override
	public String getToolTipText(Object row) {
		return null;
	}
}
