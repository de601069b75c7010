/*
 * Selection handler that calls edit on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditListener extends SelectionAdapter {
	final ExplorerView view;

	EditListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.edit();
	}
}
