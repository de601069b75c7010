package unnamed;

/**
 * Handles the result of adding a field to several documents: reports how many got it and reloads
 * the view.
 */
class AddFieldCallback extends AsyncCallback {
	final ResultTab view;
	final String path;

	AddFieldCallback(MongoDocumentOperations owner, ResultTab view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (errorMessage.isEmpty()) {
			view.showMessage("Add Field", "'" + path + "' added to " + CertificateUsageCodec.countLabel("document", progress));
			view.refresh();
		} else {
			view.showError("Add Field", errorMessage);
		}
		view.finishOperation();
	}
}
