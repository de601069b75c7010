/*
 * Selection handler that forwards each click to manageRoles on the explorer view's actions object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageRolesListener extends SelectionAdapter {
	final ExplorerView view;

	ManageRolesListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.manageRoles();
	}
}
