/*
 * Selection handler, used for a tool item, that calls refresh on the explorer view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshToolListener extends SelectionAdapter {
	final ExplorerView view;

	RefreshToolListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.refresh();
	}
}
