package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's SQL: acts on the main window's tabs.
 */
class SqlSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	SqlSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.sqlCurrent(owner.tabFolder);
	}
}
