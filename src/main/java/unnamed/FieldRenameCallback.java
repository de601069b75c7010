package unnamed;

/**
 * Handles the result of renaming a field inside an array element. On failure the view reloads,
 * since the node already carries the new name.
 */
class FieldRenameCallback extends AsyncCallback {
	final ResultTab view;
	final Container node;

	FieldRenameCallback(MongoDocumentOperations owner, ResultTab view, Container node) {
		this.view = view;
		this.node = node;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Rename failed", errorMessage);
			view.refresh();
		} else if (view instanceof RefreshableTab) {
			((RefreshableTab) view).onNodeRenamed(node);
		}
		view.finishOperation();
	}
}
