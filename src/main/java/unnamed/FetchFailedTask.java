/*
 * Reports a failed fetch on the UI thread. The task is released before the disposal check, so a
 * closed window still frees it; only the current task shows the error and ends the operation.
 */
package unnamed;

class FetchFailedTask implements Runnable {
	final String message;
	final AsyncFetchListener listener;
	
	FetchFailedTask(AsyncFetchListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(listener.view.isDisposed()) {
			return; //parent window has been closed
		}
		
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // no longer the current task
		}
		
		listener.view.showError("Failed to retrieve documents", message);
		listener.view.finishOperation();
	}
}
