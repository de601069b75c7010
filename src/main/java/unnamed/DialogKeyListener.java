/*
 * Keyboard handler for ConnectionPanel that maps three key codes to toggling the selection,
 * connecting and disconnecting. Each handled key sets doit to false so that default handling skips
 * it; other keys pass through unchanged.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DialogKeyListener extends KeyAdapter {
	final ConnectionPanel owner;
	
	DialogKeyListener(final ConnectionPanel owner) {
		this.owner = owner;
	}
	
	public void keyPressed(final KeyEvent e) {
		if (e.keyCode == 32) {
			this.owner.toggleSelected();
			e.doit = false;
		}
		else if (e.keyCode == 13) {
			this.owner.setConnected(true);
			e.doit = false;
		}
		else if (e.keyCode == 127) {
			this.owner.setConnected(false);
			e.doit = false;
		}
	}
}
