/*
 * Selection handler that forwards each click to showServerInfo on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowServerInfoListener extends SelectionAdapter {
	final ExplorerView view;

	ShowServerInfoListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.showServerInfo();
	}
}
