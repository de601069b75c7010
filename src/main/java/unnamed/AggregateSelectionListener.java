package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's Aggregate: acts on the main window's tabs.
 */
class AggregateSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	AggregateSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.aggregateCurrent(owner.tabFolder);
	}
}
