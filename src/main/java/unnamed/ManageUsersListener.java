/*
 * Selection handler that forwards each click to manageUsers on the explorer view's actions object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageUsersListener extends SelectionAdapter {
	final ExplorerView view;

	ManageUsersListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.manageUsers();
	}
}
