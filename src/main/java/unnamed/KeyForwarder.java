/*
 * Relays key presses on the table to every currently registered TableEventListener; key releases
 * are not forwarded.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyForwarder extends KeyAdapter {
	private final DataTableComposite parent;

	KeyForwarder(final DataTableComposite parent) {
		this.parent = parent;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		parent.listeners.forEach(l -> l.keyPressed(e));
	}
}
