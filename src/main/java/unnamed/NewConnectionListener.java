/*
 * Selection handler that calls newConnection on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewConnectionListener extends SelectionAdapter {
	final ExplorerView view;

	NewConnectionListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.newConnection();
	}
}
