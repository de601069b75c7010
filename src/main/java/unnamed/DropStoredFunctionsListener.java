/*
 * Selection handler that forwards each click to dropStoredFunctions on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropStoredFunctionsListener extends SelectionAdapter {
	final ExplorerView view;

	DropStoredFunctionsListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.dropStoredFunctions();
	}
}
