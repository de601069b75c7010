/*
 * Selection handler that forwards each click to addView on the explorer view's actions object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddViewListener extends SelectionAdapter {
	final ExplorerView view;

	AddViewListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.addView();
	}
}
