package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that exports the documents of a result view.
 */
class ExportDocumentsListener extends SelectionAdapter {
	final DocumentBrowser view;

	ExportDocumentsListener(DocumentBrowser view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		view.exportDocuments();
	}
}
