package unnamed;

/**
 * Handles the result of adding a field to the current document: the new node joins its parent
 * once the server has stored it.
 */
class AddNestedFieldCallback extends AsyncCallback {
	final ResultTab view;
	final ContainerFieldCopy parent;
	final Container node;

	AddNestedFieldCallback(MongoDocumentOperations owner, ResultTab view, ContainerFieldCopy parent, Container node) {
		this.view = view;
		this.parent = parent;
		this.node = node;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (errorMessage.isEmpty()) {
			parent.addField(node);
			view.refreshNode(parent);
			if (view instanceof RefreshableTab) {
				((RefreshableTab) view).itemUpdated(node);
			}
		} else {
			view.showError("Add Field", errorMessage);
		}
		view.finishOperation();
	}
}
