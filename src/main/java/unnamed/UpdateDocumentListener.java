/*
 * Selection listener that hands every widget selection to the query panel's updateDocuments; it
 * holds nothing but the panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Updates the documents the query finds.
 */
class UpdateDocumentListener extends SelectionAdapter {
	final QueryPanel panel;

	UpdateDocumentListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.updateDocuments();
	}
}
