/*
 * Selection handler that calls showOperations on the owner window each time its widget is
 * selected; the event data is unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener2 extends SelectionAdapter {
	final AppWindow owner;

	RefreshListener2(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.showOperations();
	}
}
