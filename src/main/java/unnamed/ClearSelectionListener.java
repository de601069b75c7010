/*
 * Selection handler that clears the owner window's operations view each time its widget is
 * selected; the event data is unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	ClearSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.operationsView.clear();
	}
}
