/*
 * Builds a four-column table of ConnectionProfile rows: icon, name, database server and security.
 * Columns are sized by relative weight through a TableColumnLayout set on the parent. The table is
 * wrapped in a TableViewer whose ArrayContentProvider takes an array or collection as input. Each
 * column gets its own label provider holding a reference back to this view. Grid lines are hidden
 * only on Windows, and the select-all key handler is attached last.
 */
package unnamed;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ConnectionTableView extends AbstractTableView {
	
	public ConnectionTableView(final Composite parent) {
		super(parent);
	}
	
	public ConnectionTableView(final Composite parent, final boolean checkBoxes) {
		super(parent, checkBoxes);
	}
	
	@Override
	protected void createTable(final Composite parent, final int style) {
		this.table = new Table(parent, style);
		this.table.setHeaderVisible(true);
		if (OsUtil.isWindows()) {
			this.table.setLinesVisible(false);
		}
		else {
			this.table.setLinesVisible(true);
		}
		final TableColumn colIcon = new TableColumn(this.table, 0);
		final TableColumn colName = new TableColumn(this.table, 0);
		colName.setText("Name");
		final TableColumn colDatabaseServer = new TableColumn(this.table, 0);
		colDatabaseServer.setText("DB Server");
		final TableColumn colSecurity = new TableColumn(this.table, 0);
		colSecurity.setText("Security");
		final TableColumnLayout layout = new TableColumnLayout();
		// Weights are relative: they total 2+20+15+25 = 62, so the name column gets 20/62, about
		// 32 percent of the width.
		layout.setColumnData(colIcon, new ColumnWeightData(((this.table.getStyle() & 0x20) > 0) ? 2 : 2));
		layout.setColumnData(colName, new ColumnWeightData(20));
		layout.setColumnData(colDatabaseServer, new ColumnWeightData(15));
		layout.setColumnData(colSecurity, new ColumnWeightData(25));
		(this.viewer = new TableViewer(this.table)).setContentProvider(new ArrayContentProvider());
		final TableViewerColumn vColIcon = new TableViewerColumn(this.viewer, colIcon);
		final TableViewerColumn vColName = new TableViewerColumn(this.viewer, colName);
		final TableViewerColumn vColDatabaseServer = new TableViewerColumn(this.viewer, colDatabaseServer);
		final TableViewerColumn vColSecurity = new TableViewerColumn(this.viewer, colSecurity);
		vColIcon.setLabelProvider(new IconLabelProvider(this));
		vColName.setLabelProvider(new NameLabelProvider(this));
		vColDatabaseServer.setLabelProvider(new ServerLabelProvider(this));
		vColSecurity.setLabelProvider(new SecurityLabelProvider(this));
		// TableColumnLayout sizes the parent's single table child, so the parent should hold
		// nothing but this table.
		parent.setLayout(layout);
		// Runs after the table exists because the listener is attached through getTable.
		this.addListeners();
	}
	
	@Override
	protected void addListeners() {
		this.getTable().addKeyListener(new SelectAllKeyListener(this));
	}
}
