/*
 * Delivers an explain result to its view. The request is always removed from the service first.
 * The result is then dropped with a debug log if the view is disposed or tracks another request;
 * otherwise the result or an error is shown and the operation finishes.
 */
package unnamed;

import org.pmw.tinylog.Logger;

class ExplainDoneTask extends AsyncCallback {

	final int requestId;
	final ResultTab view;
	final DbQuery result;
	final MongoDocumentOperations service;


	ExplainDoneTask(MongoDocumentOperations service, int requestId, ResultTab view,
			DbQuery result) {
		super();
		this.service = service;
		this.requestId = requestId;
		this.view = view;
		this.result = result;
	}

	@Override
	public void run() {
		service.removeTask(requestId);
		if (view.isDisposed()) {
			Logger.debug("explain tab disposed -> discard explain result");
			return;
		}

		if (!view.isCurrentTask(requestId)) {
			Logger.debug("discard outdated explain result");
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
