/*
 * Selection handler that forwards each click to showIndexProperties on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowIndexPropertiesListener extends SelectionAdapter {
	final ExplorerView view;

	ShowIndexPropertiesListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.showIndexProperties();
	}
}
