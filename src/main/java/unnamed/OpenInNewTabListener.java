/*
 * Selection handler that calls openInNewTab on the explorer view whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenInNewTabListener extends SelectionAdapter {
	final ExplorerView view;

	OpenInNewTabListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.openInNewTab();
	}
}
