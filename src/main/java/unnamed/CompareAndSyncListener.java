/*
 * Selection handler that forwards each click to compareAndSync on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CompareAndSyncListener extends SelectionAdapter {
	final ExplorerView view;

	CompareAndSyncListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.compareAndSync();
	}
}
