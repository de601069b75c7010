package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Enter, or Ctrl+R (Cmd+R on macOS), in a field of the query runs the query.
 */
class QueryKeyListener extends KeyAdapter {
	final QueryPanel panel;

	QueryKeyListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR
				|| (event.stateMask & SWT.MOD1) != 0 && (event.keyCode == 'r' || event.keyCode == 'R')) {
			event.doit = false;
			panel.runQuery(panel.pageSize, 0);
		}
	}
}
