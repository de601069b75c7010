/*
 * Selection handler that forwards each click to showStoredFunctions on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowStoredFunctionsListener extends SelectionAdapter {
	final ExplorerView view;

	ShowStoredFunctionsListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.showStoredFunctions();
	}
}
