/*
 * Per-column record kept by DataTableComposite: the definition, its viewer column and that
 * column's SWT widget, the position it was added at, and the current header listener, which is
 * kept so reconfiguring can remove it.
 */
package unnamed;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.TableColumn;

class ColumnEntry {
	public final TableColumn tableColumn;
	public final TableViewerColumn viewerColumn;
	public final ColumnDefinition model;
	public int index;
	public SelectionAdapter selectionListener;

	public ColumnEntry(final ColumnDefinition model, final TableViewerColumn viewerColumn, final int index) {
		this.model = model;
		this.viewerColumn = viewerColumn;
		this.tableColumn = this.viewerColumn.getColumn();
		this.index = index;
	}

}
