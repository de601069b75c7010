/*
 * Selection handler that forwards each click to copyCollections on the explorer view's actions
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyCollectionsListener extends SelectionAdapter {
	final ExplorerView view;

	CopyCollectionsListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.actions.copyCollections();
	}
}
