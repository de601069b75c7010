/*
 * Selection handler that calls copyName on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyNameListener extends SelectionAdapter {
	final ExplorerView view;

	CopyNameListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.copyName();
	}
}
