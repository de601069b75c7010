/*
 * Reports a finished import on the UI thread after releasing its task, ignoring tasks the tab no
 * longer tracks. A silent import is passed on to showCompletion and skips the refresh.
 */
package unnamed;

class ImportFinishedTask implements Runnable {
	final DbQuery result;
	final ImportListener listener;
	
	ImportFinishedTask(ImportListener listener, DbQuery result) {
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // cancelled
		}
		
		// Imported count is getBatchIndex minus getRequestCount, which is shown as skipped; 50 and
		// 0 give "50 documents imported."
		String message = (result.getBatchIndex() -
				result.getRequestCount()) + " documents imported";
		
		message += result.getRequestCount() == 0 ? "." :
				", " + result.getRequestCount() + " skipped.";
		
		listener.view.showCompletion("Import Documents", message, listener.isSilent);
		
		if(!listener.isSilent) {
			listener.view.refresh();
		}
	}
}
