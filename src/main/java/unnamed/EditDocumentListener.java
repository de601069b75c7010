/*
 * Sends a click on its widget to the query panel, which edits the selected document as JSON.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edits the selected document as JSON.
 */
class EditDocumentListener extends SelectionAdapter {
	final QueryPanel panel;

	EditDocumentListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.editDocument();
	}
}
