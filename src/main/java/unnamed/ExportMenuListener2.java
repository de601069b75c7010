/*
 * Selection handler, used for a menu item, that calls export on the explorer view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportMenuListener2 extends SelectionAdapter {
	final ExplorerView view;

	ExportMenuListener2(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.export();
	}
}
