/*
 * Wraps one ColumnDefinition and forwards every getter and setter to it unchanged. Because the
 * setters forward too, a change made through the wrapper lands in the wrapped definition.
 */
package unnamed;

import com.google.common.base.Preconditions;

/**
 * A wrapper for {@link ColumnDefinition} which delegates all calls
 * to the wrapped instance.
 */
public class ColumnDefinitionWrapper implements ColumnDefinition {

	/**
	 * Never null, because the constructor rejects null, so the forwarding methods need no checks.
	 */
	private final ColumnDefinition model;

	/**
	 * Initializes a new wrapper for the given model.
	 */
	public ColumnDefinitionWrapper(final ColumnDefinition model) {
		// Throws NullPointerException (Guava Preconditions) for a null model, so the failure
		// happens at construction rather than on the first forwarded call.
		Preconditions.checkNotNull(model);
		this.model = model;
	}

	/**
	 * Returns the delegate behind this wrapper.
	 */
	public ColumnDefinition getDelegate() {
		// A wrapper and its delegate are distinct objects. Identity-keyed lookups, such as
		// DataTableComposite's column maps, treat them as different columns, so code that needs
		// the registered instance must unwrap through this getter.
		return model;
	}

	@Override
	public String getName() {
		return model.getName();
	}

	@Override
	public int getWidth() {
		return model.getWidth();
	}

	@Override
	public String getText() {
		return model.getText();
	}

	@Override
	public void setWidth(final int width) {
		model.setWidth(width);
	}

	@Override
	public void setSelectionHandler(final ColumnSelectionHandler selectionHandler) {
		model.setSelectionHandler(selectionHandler);
	}

	@Override
	public void setText(final String text) {
		model.setText(text);
	}

	@Override
	public void setLabelProvider(final CellLabeler labelProvider) {
		model.setLabelProvider(labelProvider);
	}

	@Override
	public void setAlignment(final int alignment) {
		model.setAlignment(alignment);
	}

	@Override
	public void setEditorProvider(final CellEditorProvider editorProvider) {
		model.setEditorProvider(editorProvider);
	}

	@Override
	public ColumnSelectionHandler getSelectionHandler() {
		return model.getSelectionHandler();
	}

	@Override
	public CellLabeler getLabelProvider() {
		return model.getLabelProvider();
	}

	@Override
	public int getAlignment() {
		return model.getAlignment();
	}

	@Override
	public CellEditorProvider getEditorProvider() {
		return model.getEditorProvider();
	}

	@Override
	public Object getUserData() {
		return model.getUserData();
	}

	@Override
	public Object getAdapter(final Class adapterClass) {
		return model.getAdapter(adapterClass);
	}

	@Override
	public void setUserData(final Object userData) {
		model.setUserData(userData);
	}
}
