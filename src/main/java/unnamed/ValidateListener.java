/*
 * Forwards JSON validation callbacks from the background worker to the UI thread through the view.
 * Completion, abort and failure each map to their own task, and each task releases taskId before
 * checking that the tab still tracks it. No progress override is declared here.
 */
package unnamed;

/**
 * Signals the result of the JSON validation to the user.
 */
class ValidateListener implements RetrievalListener {
	final ResultTab view;
	final int taskId;
	final MongoDocumentOperations owner;
	
	ValidateListener(MongoDocumentOperations owner, ResultTab view, int taskId) {
		this.owner = owner;
		this.view = view;
		this.taskId = taskId;
	}
	
	@Override
	public void onCompleted(DbQuery result) {
  	view.asyncExecOnUiThread(new ValidateFinishedTask(this, result));
	}

	@Override
	public void onAborted(DbQuery result) {
  	view.asyncExecOnUiThread(new ValidateCancelledTask(this));
	}

	@Override
	public void onFailed(DbQuery result, String error, boolean silent) {
		view.asyncExecOnUiThread(new ValidateFailedTask(this, error));
	}
}
