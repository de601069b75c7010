package unnamed;

import org.eclipse.swt.widgets.Display;

/**
 * Async retrieval listener to get a child document in the background.
 * At the end the UI will be refreshed. If the view has been closed or
 * refreshed in the meantime, it won't do anything.
 */
class AsyncFetchListener implements RetrievalListener {
	final int taskId;
	final ResultTab view;
	final Document target;
	final Object documentId;
	final MongoDocumentOperations owner;
	
	AsyncFetchListener(MongoDocumentOperations owner, int taskId, ResultTab view, Document target, Object documentId) {
		this.owner = owner;
		this.taskId = taskId;
		this.view = view;
		this.target = target;
		this.documentId = documentId;
	}
	
	/**
	 * Results arrive off the UI thread, so each outcome is queued with Display.asyncExec before
	 * touching the view.
	 */
	@Override
	public void onCompleted(DbQuery result) {
		Display.getDefault().asyncExec(new FetchDocumentTask(this, result));
	}

	@Override
	public void onAborted(DbQuery result) {
		Display.getDefault().asyncExec(new FetchCancelledTask(this));
	}

	/**
	 * The silent flag is ignored; every failure reaches FetchFailedTask.
	 */
	@Override
	public void onFailed(DbQuery result, String error, boolean silent) {
		Display.getDefault().asyncExec(new FetchFailedTask(this, error));
	}
}
