package unnamed;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * A table with a viewer over it, made in the given parent. Rows may be selected several at a time,
 * and with check boxes when asked for.
 */
public abstract class AbstractTableView {
	protected Table table;
	protected TableViewer viewer;
	
	public AbstractTableView(final Composite parent) {
		this(parent, false);
	}
	
	public AbstractTableView(final Composite parent, final boolean checkBoxes) {
		this.createTable(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | (checkBoxes ? SWT.CHECK : SWT.NONE));
	}
	
	protected abstract void createTable(final Composite parent, final int style);
	
	protected abstract void addListeners();
	
	public Table getTable() {
		return this.table;
	}
}
