package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Counts the documents the query finds; the count shows in the status bar.
 */
class CountDocumentsListener extends SelectionAdapter {
	final QueryPanel panel;

	CountDocumentsListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.countDocuments(false);
	}
}
