/*
 * Selection handler that forwards each click to showAllStats on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAllStatsListener extends SelectionAdapter {
	final ExplorerView view;

	ShowAllStatsListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.showAllStats();
	}
}
