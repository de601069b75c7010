/*
 * Forwards each button selection to the query panel's insertDocument, which then does all of the
 * work of inserting the document.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inserts a document the user writes.
 */
class AddDocumentListener extends SelectionAdapter {
	final QueryPanel panel;

	AddDocumentListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.insertDocument();
	}
}
