/*
 * Selection handler that forwards each click to showDatabaseStats on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDatabaseStatsListener extends SelectionAdapter {
	final ExplorerView view;

	ShowDatabaseStatsListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.showDatabaseStats();
	}
}
