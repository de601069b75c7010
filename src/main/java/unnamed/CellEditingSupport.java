/*
 * Bridges a column's CellEditorProvider into JFace editing. The viewer asks canEdit, then
 * getCellEditor, then getValue to fill the editor and setValue to store the result, and each call
 * goes straight to the provider.
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Forwards the calls to the {@link CellEditorProvider} which is responsible for the cell editor
 * represented by this instance.
 */
class CellEditingSupport extends EditingSupport {
	private final DataTableComposite container;
	private final CellEditorProvider provider;

	CellEditingSupport(final DataTableComposite container, final ColumnViewer viewer, final CellEditorProvider provider) {
		super(viewer);
		this.container = container;
		this.provider = provider;
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		// The table is read from the composite on each call, so the editor's parent is whichever
		// table the composite holds now. A null editor means the cell is not edited.
		final CellEditor editor = provider.createEditor(element, container.table);
		if (editor != null) {
			// Only reached when the provider actually produced an editor.
			ConnectionEventBus.INSTANCE.cellEditorActivated();
		}
		return editor;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return provider.canEdit(element);
	}

	@Override
	protected Object getValue(final Object element) {
		return provider.getValue(element);
	}

	@Override
	protected void setValue(final Object element, final Object value) {
		provider.setValue(element, value);
	}
}
