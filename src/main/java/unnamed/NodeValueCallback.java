package unnamed;

/**
 * Handles the result of editing a value in one or several documents. The documents are read again
 * to show the new value; an update of several documents also reports how many changed.
 */
class NodeValueCallback extends AsyncCallback {
	final ResultTab view;
	final boolean multi;
	final String path;
	private final String title;

	NodeValueCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, String path, Container node) {
		this(view, multi, path, "Edit Value");
	}

	NodeValueCallback(ResultTab view, boolean multi, String path, String title) {
		this.view = view;
		this.multi = multi;
		this.path = path;
		this.title = title;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError(title, errorMessage);
		} else {
			if (multi) {
				view.showMessage(title, "'" + path + "' set in " + CertificateUsageCodec.countLabel("document", progress));
			}
			view.refresh();
		}
		view.finishOperation();
	}
}
