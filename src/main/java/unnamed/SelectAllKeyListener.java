/*
 * Select-all handler for ConnectionTableView that selects every row and consumes the key event.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SelectAllKeyListener extends KeyAdapter {
	final ConnectionTableView table;
	
	SelectAllKeyListener(final ConnectionTableView table) {
		this.table = table;
	}
	
	public void keyPressed(final KeyEvent e) {
		// Acts only when SWT.MOD1 is held, which is the primary modifier such as Command on macOS,
		// together with one of the two key codes.
		if ((e.stateMask & SWT.MOD1) <= 0 || (e.keyCode != 65 && e.keyCode != 97)) {
			return;
		}
		this.table.table.selectAll();
		e.doit = false;
	}
}
