/*
 * Offers every FieldType except N_A in a read-only combo. The types list is built in the same
 * order as the labels, so a combo index maps straight back to a type. getValue turns the row's
 * type into an index, and setValue writes the chosen type back and refreshes the row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;

/**
 * Edits the "Match on" column of a field row: how the field is found in a document.
 */
class MatchColumnEditingSupport extends EditingSupport {
	private final List<FieldType> types = new ArrayList<>();
	private final ComboBoxCellEditor editor;

	MatchColumnEditingSupport(final FieldTableViewer viewer) {
		super(viewer);
		final List<String> labels = new ArrayList<>();
		for (final FieldType type : FieldType.values()) {
			if (type != FieldType.N_A) {
				types.add(type);
				labels.add(type.getLabel());
			}
		}
		this.editor = new ComboBoxCellEditor(viewer.getTable(), labels.toArray(new String[0]), SWT.READ_ONLY);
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
		// A type missing from the list, such as N_A, gives index -1 and is clamped to 0, so it
		// shows as the first entry.
		return Math.max(0, types.indexOf(((FieldMapping) element).fieldType));
	}

	@Override
	protected void setValue(final Object element, final Object value) {
		final int index = (Integer) value;
		// A negative index, meaning no entry was chosen, leaves the row unchanged.
		if (index >= 0) {
			((FieldMapping) element).fieldType = types.get(index);
			getViewer().update(element, null);
		}
	}
}
