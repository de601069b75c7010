package unnamed;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;

/**
 * Highlights the focus cell of a {@link DataTableComposite}, the cell that the arrow keys move.
 */
class TableFocusNavigator extends FocusCellOwnerDrawHighlighter {

	TableFocusNavigator(final ColumnViewer viewer) {
		super(viewer);
	}
}
