/*
 * Selection handler, used for a button, that calls refreshSelection on the explorer view when
 * clicked.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionButtonListener extends SelectionAdapter {
	final ExplorerView view;

	RefreshSelectionButtonListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.refreshSelection();
	}
}
