/*
 * Selection handler that forwards each click to addIndex on the explorer view's actions object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddIndexListener extends SelectionAdapter {
	final ExplorerView view;

	AddIndexListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.addIndex();
	}
}
