package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * On selection, asks the view to paste.
 */
class PasteMenuListener extends SelectionAdapter {
	final ExplorerView view;

	PasteMenuListener(final ExplorerView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		view.paste();
	}
}
