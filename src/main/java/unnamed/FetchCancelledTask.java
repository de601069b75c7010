/*
 * Releases the fetch task on abort and, only when the tab still tracks it, ends the busy state
 * with finishOperation.
 */
package unnamed;

class FetchCancelledTask implements Runnable {
	final AsyncFetchListener listener;
	
	FetchCancelledTask(AsyncFetchListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // no longer the current task
		}
		
		listener.view.finishOperation();
	}
}
