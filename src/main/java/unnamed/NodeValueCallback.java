package unnamed;

/**
 * Handles the result of editing a value in one or several documents. The documents are read again
 * to show the new value; an update of several documents also reports how many changed.
 */
class NodeValueCallback extends AsyncCallback {
	final ResultTab view;
	final boolean multi;
	final String path;
	final Container node;
	final MongoDocumentOperations owner;

	NodeValueCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, String path, Container node) {
		this.owner = owner;
		this.view = view;
		this.multi = multi;
		this.path = path;
		this.node = node;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Edit Value", errorMessage);
		} else {
			if (multi) {
				view.showMessage("Edit Value", "'" + path + "' set in " + CertificateUsageCodec.countLabel("document", progress));
			}
			view.refresh();
		}
		view.finishOperation();
	}
}
