/*
 * Selection handler, attached to a menu item, that forwards each click to the view's
 * actions.createDatabase.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateDatabaseMenuListener extends SelectionAdapter {
	final ExplorerView view;

	CreateDatabaseMenuListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.createDatabase();
	}
}
