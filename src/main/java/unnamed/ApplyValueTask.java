/*
 * Finishes a value edit on a result view once the asynchronous work is done. On an error it shows
 * the error, sets the stored value on the item and restores the item; otherwise a refreshable view
 * is told the item changed.
 */
package unnamed;

class ApplyValueTask extends AsyncCallback {

	final ResultTab view;
	final Container item;
	final Object value;
	final MongoDocumentOperations service;


	ApplyValueTask(MongoDocumentOperations service, ResultTab view, Container item,
			Object value) {
		super();
		this.service = service;
		this.view = view;
		this.item = item;
		this.value = value;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}

		if (!errorMessage.isEmpty()) {
			view.showError("Failed to set value", errorMessage);
			item.setValue(value);
			view.restoreItem(item);
		} else if (view instanceof RefreshableTab) {
			RefreshableTab refreshable = (RefreshableTab) view;
			refreshable.itemUpdated(item);
		}

		// Reached on both the error and success paths, but skipped when the view is already
		// disposed.
		view.finishOperation();
	}
}
