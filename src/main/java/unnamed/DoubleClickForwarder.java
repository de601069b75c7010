/*
 * Passes each double click on the table to every TableEventListener registered on the composite,
 * reading the set at event time.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickForwarder extends MouseAdapter {
	private final DataTableComposite parent;

	DoubleClickForwarder(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		parent.listeners.forEach(l -> l.mouseDoubleClick(e));
	}
}
