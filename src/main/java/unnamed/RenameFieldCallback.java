package unnamed;

/**
 * Handles the result of renaming a field in one or several documents. The node is renamed once the
 * server has done it; a rename in several documents reloads the view instead.
 */
class RenameFieldCallback extends AsyncCallback {
	final ResultTab view;
	final boolean multi;
	final String newPath;
	final Container node;
	final String newName;

	RenameFieldCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, String newPath, Container node, String newName) {
		this.view = view;
		this.multi = multi;
		this.newPath = newPath;
		this.node = node;
		this.newName = newName;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Rename Field", errorMessage);
		} else if (multi) {
			view.showMessage("Rename Field", "Renamed to '" + newPath + "' in " + CertificateUsageCodec.countLabel("document", progress));
			view.refresh();
		} else {
			node.setName(newName);
			view.refreshNode(node);
			if (view instanceof RefreshableTab) {
				((RefreshableTab) view).onNodeRenamed(node);
			}
		}
		view.finishOperation();
	}
}
