/*
 * Selection handler that forwards each click to createCollection on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateCollectionListener extends SelectionAdapter {
	final ExplorerView view;

	CreateCollectionListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.createCollection();
	}
}
