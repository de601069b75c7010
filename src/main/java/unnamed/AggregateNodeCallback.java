package unnamed;

/**
 * Handles the result of copying fields between the documents of a comparison.
 */
class AggregateNodeCallback extends AsyncCallback {
	final ResultTab view;
	final boolean refresh;

	/**
	 * @param copied
	 *            the copied node, or the list of copied nodes
	 */
	AggregateNodeCallback(MongoDocumentOperations owner, ResultTab view, boolean refresh, Object copied) {
		this.view = view;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (!errorMessage.isEmpty()) {
			view.showError("Copy Field", errorMessage);
		} else if (refresh) {
			view.refresh();
		}
		view.finishOperation();
	}
}
