/*
 * Forwards a button selection to its query panel, which removes the documents the query finds; the
 * listener holds only that panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the documents the query finds.
 */
class RemoveDocumentListener extends SelectionAdapter {
	final QueryPanel panel;

	RemoveDocumentListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.removeDocuments();
	}
}
