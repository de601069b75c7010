/*
 * Relays the table's focus gained and lost events to every registered TableEventListener. The set
 * is read as each event fires, so later registrations are included.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusForwarder implements FocusListener {
	private final DataTableComposite parent;

	FocusForwarder(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		parent.listeners.forEach(l -> l.focusGained(e));
	}

	@Override
	public void focusLost(final FocusEvent e) {
		parent.listeners.forEach(l -> l.focusLost(e));
	}
}
