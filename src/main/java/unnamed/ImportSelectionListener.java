package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's Import: acts on the main window's tabs.
 */
class ImportSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	ImportSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.importCurrent(owner.tabFolder);
	}
}
