/*
 * Turns each widget selection on the table into a selectionChanged call on every registered
 * TableEventListener, without passing the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionForwarder extends SelectionAdapter {
	private final DataTableComposite parent;

	SelectionForwarder(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		parent.listeners.forEach(l -> l.selectionChanged());
	}
}
