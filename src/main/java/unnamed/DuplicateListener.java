/*
 * Selection handler that calls duplicate on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DuplicateListener extends SelectionAdapter {
	final ExplorerView view;

	DuplicateListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.duplicate();
	}
}
