package unnamed;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * The table viewer of a {@link DataTableComposite}, which can also select a single cell.
 */
class FieldTableViewer extends TableViewer {

	private TableViewerFocusCellManager focusCellManager;

	FieldTableViewer(final Table table) {
		super(table);
	}

	/**
	 * The manager, made for this viewer, that keeps the focus cell.
	 */
	void setFocusCellManager(final TableViewerFocusCellManager focusCellManager) {
		this.focusCellManager = focusCellManager;
	}

	/**
	 * Selects the row and makes the cell the focus cell. The focus cell manager takes its cell from
	 * a mouse-down, so one is sent at the cell's centre.
	 */
	void selectCell(final int row, final int column) {
		final Table table = getTable();
		final ViewerRow viewerRow = getViewerRowFromItem(table.getItem(row));
		final ViewerCell cell = viewerRow == null ? null : viewerRow.getCell(column);
		table.setSelection(row);
		table.showColumn(table.getColumn(column));
		if (cell != null && focusCellManager != null) {
			final Rectangle bounds = cell.getBounds();
			final Event event = new Event();
			event.button = 1;
			event.x = bounds.x + bounds.width / 2;
			event.y = bounds.y + bounds.height / 2;
			table.notifyListeners(SWT.MouseDown, event);
		}
	}
}
