/*
 * Receives import callbacks from the background worker and queues a matching task for each on the
 * UI thread through the view. Completion, abort and failure tasks release taskId. Progress tasks
 * only update the status text, so a progress update can never end the task.
 */
package unnamed;

/**
 * Signals the result of the import operation to the user.
 */
class ImportListener implements RetrievalListener {
	final ResultTab view;
	final int taskId;
	final boolean isSilent;
	final MongoDocumentOperations owner;
	
	ImportListener(MongoDocumentOperations owner, ResultTab view, int taskId, boolean isSilent) {
		this.owner = owner;
		this.view = view;
		this.taskId = taskId;
		this.isSilent = isSilent;
	}
	
	@Override
	public void onCompleted(DbQuery result) {
  	view.asyncExecOnUiThread(new ImportFinishedTask(this, result));
	}

	@Override
	public void onAborted(DbQuery result) {
  	view.asyncExecOnUiThread(new ImportCancelledTask(this));
	}

	@Override
	public void onFailed(DbQuery result, String error, boolean silent) {
		view.asyncExecOnUiThread(new ImportFailedTask(this, error));
	}
	
	@Override
	public void onProgress(final String status, final int progress) {
		view.asyncExecOnUiThread(new ImportProgressTask(this, status, progress));
	}
}
