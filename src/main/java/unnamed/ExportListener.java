/*
 * Receives export or copy callbacks from the background worker and hands each one to a task queued
 * on the UI thread through the view. The completion, abort and failure tasks each release taskId.
 * Progress updates are applied inline and dropped once the tab tracks a different task.
 */
package unnamed;

/**
 * Signals the result of the export/copy operation to the user.
 */
class ExportListener implements RetrievalListener {
	final ResultTab view;
	final int taskId;
	final boolean isCsv;
	final boolean isCopy;
	final MongoDocumentOperations owner;
	
	ExportListener(MongoDocumentOperations owner, ResultTab view, int taskId, boolean isCsv, boolean isCopy) {
		this.owner = owner;
		this.view = view;
		this.taskId = taskId;
		this.isCsv = isCsv;
		this.isCopy = isCopy;
	}
	
	@Override
	public void onCompleted(DbQuery result) {
  	view.asyncExecOnUiThread(new ExportFinishedTask(this, result));
	}

	@Override
	public void onAborted(DbQuery result) {
  	view.asyncExecOnUiThread(new ExportCancelledTask(this));
	}

	@Override
	public void onFailed(DbQuery result, String error, boolean silent) {
		view.asyncExecOnUiThread(new ExportFailedTask(this, error));
	}
	
	@Override
	public void onProgress(final String status, final int progress) {
		// The check runs inside the lambda because it executes later on the UI thread, when the
		// tab's current task may already have changed.
		view.asyncExecOnUiThread(() -> {
			if(!view.isCurrentTask(taskId)) {
				return;
			}
			
			view.updateProgress(0L, -1L);
			view.setStatus(status, progress);
		});
	}
}
