/*
 * Selection handler that calls rename on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameListener extends SelectionAdapter {
	final ExplorerView view;

	RenameListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.rename();
	}
}
