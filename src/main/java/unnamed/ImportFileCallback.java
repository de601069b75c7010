/*
 * After a file is loaded into a binary field, shows the error if the inherited message is
 * non-empty, or else redraws the node and notifies a refreshable tab. A disposed tab is left
 * alone.
 */
package unnamed;

/**
 * Handles the result of loading a binary field from a file.
 */
class ImportFileCallback extends AsyncCallback {
	final ResultTab view;
	final Container node;

	ImportFileCallback(MongoDocumentOperations owner, ResultTab view, Container node) {
		this.view = view;
		this.node = node;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Load binary value from file", errorMessage);
		} else {
			view.refreshNode(node);
			if (view instanceof RefreshableTab) {
				((RefreshableTab) view).itemUpdated(node);
			}
		}
		view.finishOperation();
	}
}
