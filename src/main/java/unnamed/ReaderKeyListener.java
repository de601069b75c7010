/*
 * Maps keys pressed in the explorer to view actions: Enter opens, Delete deletes, MOD1 with R, C
 * or V refreshes, copies or pastes, and Ctrl+Alt+D disconnects.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReaderKeyListener extends KeyAdapter {
	final ExplorerView view;

	ReaderKeyListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.keyCode == SWT.CR) {
			// Clearing doit stops the widget's own handling of Enter so only openSelection reacts
			// to it.
			e.doit = false;
			view.openSelection();
		}
		else if (e.keyCode == SWT.DEL)
			view.deleteSelection();
		else if (e.keyCode == 'r' && (e.stateMask & SWT.MOD1) > 0) {
			e.doit = false;

			// with Shift everything is refreshed, otherwise the current scope decides
			if ((e.stateMask & SWT.SHIFT) > 0)
				view.refreshAll();
			else {
				final RefreshScope options = view.getRefreshScope();
				// Scope flags are tested in the order all, selection, parent; if none is set the
				// shortcut does nothing.
				if (options.all)
					view.refreshAll();
				else if (options.selection)
					view.refreshSelection();
				else if (options.parent)
					view.refreshParent();
			}
		}
		else if (e.keyCode == 'c' && (SWT.MOD1 & e.stateMask) > 0) {
			e.doit = false;
			view.copy();
		}
		else if (e.keyCode == 'v' && (SWT.MOD1 & e.stateMask) > 0) {
			e.doit = false;
			view.paste();
		}
		else if (e.keyCode == 'd' && (SWT.CTRL & e.stateMask) > 0 && (SWT.ALT & e.stateMask) > 0) {
			// This checks CTRL rather than MOD1, so on macOS it needs the Control key rather than
			// Command.
			e.doit = false;
			view.disconnect();
		}
	}
}
