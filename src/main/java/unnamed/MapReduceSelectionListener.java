package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's Map-Reduce: acts on the main window's tabs.
 */
class MapReduceSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	MapReduceSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.mapReduceCurrent(owner.tabFolder);
	}
}
