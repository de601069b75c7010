package unnamed;

/**
 * Handles the result of setting a value at a nested path. The documents are read again to show
 * it; an update of several documents also reports how many changed.
 */
class SetValueCallback extends AsyncCallback {
	final ResultTab view;
	final boolean multi;
	final String path;
	final Container node;
	final MongoDocumentOperations owner;

	SetValueCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, String path, Container node) {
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
			view.showError("Set Value", errorMessage);
		} else {
			if (multi) {
				view.showMessage("Set Value", "'" + path + "' set in " + CertificateUsageCodec.countLabel("document", progress));
			}
			view.refresh();
		}
		view.finishOperation();
	}
}
