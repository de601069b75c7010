/*
 * Hands each selection event to the panel's viewDocument, which does the work; the event itself is
 * ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the selected document as JSON.
 */
class ViewDocumentListener extends SelectionAdapter {
	final QueryPanel panel;

	ViewDocumentListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.viewDocument();
	}
}
