package unnamed;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides a cell editor and enabled functionality for the column.
 * Also provides functions to get and set the value.
 */
public interface CellEditorProvider {

	/**
	 * Creates a cell editor for the given cell, or returns null if there is none.
	 */
	default CellEditor createEditor(final Object cell, final Composite parent) {
		// With the defaults, a column is read-only: no editor, canEdit false, and setValue
		// ignored.
		return null;
	}

	/**
	 * Returns true, if the cell can be edited.
	 */
	default boolean canEdit(final Object cell) {
		// Override this together with createEditor, because JFace asks for an editor only when
		// this returns true.
		return false;
	}

	/**
	 * Returns the value to be edited.
	 */
	default Object getValue(final Object cell) {
		return null;
	}

	/**
	 * Sets the value after the edit has finished.
	 */
	default void setValue(final Object cell, final Object value) {
	}
}
