/*
 * Shows an explain result, or its error, on the view unless the view is disposed or no longer
 * tracks this request id. Unlike the explain callback that removes its request from the service
 * first, this one leaves the service's tasks untouched.
 */
package unnamed;

class ShowExplainTask extends AsyncCallback {

	final ResultTab view;
	final int requestId;
	final DbQuery result;
	final MongoDocumentOperations service;


	ShowExplainTask(MongoDocumentOperations service, ResultTab view, int requestId,
			DbQuery result) {
		super();
		this.service = service;
		this.view = view;
		this.requestId = requestId;
		this.result = result;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}

		// Results for a superseded request are dropped, and finishOperation is not called for them.
		if (!view.isCurrentTask(requestId)) {
			return;
		}

		if (errorMessage.isEmpty()) {
			view.showResult(result, false);
		} else {
			view.showError("Explain Query",
					"Couldn't retrieve query explanation:\n\n" + errorMessage);
		}

		view.finishOperation();
	}

}
