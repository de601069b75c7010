/*
 * Selection handler, used for a menu item, that calls refresh on the explorer view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshMenuListener extends SelectionAdapter {
	final ExplorerView view;

	RefreshMenuListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.refresh();
	}
}
