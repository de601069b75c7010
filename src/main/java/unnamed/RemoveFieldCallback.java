package unnamed;

/**
 * Handles the result of removing a field: the node leaves its document, or the view reloads when
 * the field was removed from several documents.
 */
class RemoveFieldCallback extends AsyncCallback {
	final ResultTab view;
	final boolean multi;
	final Container node;

	RemoveFieldCallback(MongoDocumentOperations owner, ResultTab view, boolean multi, Container node) {
		this.view = view;
		this.multi = multi;
		this.node = node;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Remove Field", errorMessage);
		} else if (multi) {
			view.showMessage("Remove Field", "'" + node.getPath() + "' removed from " + CertificateUsageCodec.countLabel("document", progress));
			view.refresh();
		} else {
			ContainerFieldCopy parent = (ContainerFieldCopy) node.getParent();
			parent.remove(node);
			view.refreshNode(parent);
		}
		view.finishOperation();
	}
}
