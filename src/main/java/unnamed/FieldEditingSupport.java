/*
 * Lets every row of the field table be edited in place as text. The cell shows the FieldMapping's
 * name, and the entered text is written back trimmed, so "  a.b " is stored as "a.b".
 */
package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Edits the name of a field row of the comparison dialog.
 */
class FieldEditingSupport extends EditingSupport {
	private final CellEditor editor;
	private ConnectionContext connectionContext;

	FieldEditingSupport(final FieldTableViewer viewer) {
		super(viewer);
		// One editor, made once on the viewer's table, serves every row.
		this.editor = new TextCellEditor(viewer.getTable());
	}

	void setConnectionContext(final ConnectionContext connectionContext) {
		this.connectionContext = connectionContext;
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return true;
	}

	@Override
	protected Object getValue(final Object element) {
		return ((FieldMapping) element).fieldName;
	}

	@Override
	protected void setValue(final Object element, final Object value) {
		((FieldMapping) element).fieldName = String.valueOf(value).trim();
		// Redraws the row so the trimmed name replaces what was typed.
		getViewer().update(element, null);
	}
}
