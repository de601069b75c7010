package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Exports the documents of the view.
 */
class ExportDocumentsListener extends SelectionAdapter {
	final DocumentBrowser panel;

	ExportDocumentsListener(DocumentBrowser panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.exportDocuments();
	}
}
