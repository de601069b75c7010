/*
 * Selection handler, used for a button, that calls importData on the explorer view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportDataButtonListener extends SelectionAdapter {
	final ExplorerView view;

	ImportDataButtonListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.importData();
	}
}
