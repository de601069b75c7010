/*
 * Unregisters the request from the service, then shows a current-operations result if the view
 * still exists and tracks this request. An error message is shown as an error, and errors[0] as a
 * warning only when reportErrors is set. The result is shown in every case that reaches that
 * point.
 */
package unnamed;

class TaskMonitorTask extends AsyncCallback {

	final ResultTab view;
	final int requestId;
	final String[] errors;
	final boolean reportErrors;
	final DbQuery result;
	final Runnable onDone;
	final MongoDocumentOperations service;


	TaskMonitorTask(MongoDocumentOperations service, ResultTab view,
			int requestId, String[] errors, boolean reportErrors, DbQuery result,
			Runnable onDone) {
		super();
		this.service = service;
		this.view = view;
		this.requestId = requestId;
		this.errors = errors;
		this.reportErrors = reportErrors;
		this.result = result;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		service.removeTask(requestId);
		if (view.isDisposed()) {
			return;
		}

		if (!view.isCurrentTask(requestId)) {
			return;
		}

		if (!errorMessage.isEmpty()) {
			view.showError("Task Monitor", errorMessage);
		}

		// The warning needs both a non-null first slot and reportErrors; either alone shows
		// nothing.
		if (errors[0] != null && reportErrors) {
			view.showWarning("Task Monitor", errors[0]);
		}
		view.showResult(result, true);

		view.finishOperation();

		// Runs last, after finishOperation. It is skipped for disposed views and outdated requests.
		if (onDone != null) {
			onDone.run();
		}
	}
}
