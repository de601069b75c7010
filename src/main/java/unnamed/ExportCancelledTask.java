/*
 * Runs on the UI thread when an export or copy is aborted. It releases the task first, then tells
 * the user only if the tab still tracks this task.
 */
package unnamed;

class ExportCancelledTask implements Runnable {
	final ExportListener listener;
	
	ExportCancelledTask(ExportListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // no longer the current task
		}
	
		listener.view.showError((listener.isCopy ? "Copy" : "Export") + " Documents",
			(listener.isCopy ? "Copy" : "Export") + " cancelled");
	}
}
