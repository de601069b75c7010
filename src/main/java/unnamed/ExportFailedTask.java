/*
 * Runs on the UI thread after an export or copy fails. It always releases the task, but only the
 * tab's current task gets its status and error dialog.
 */
package unnamed;

class ExportFailedTask implements Runnable {
	final String message;
	final ExportListener listener;
	
	ExportFailedTask(ExportListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return;
		}
	
		// The word shown follows isCopy, so the same task reports either "Copy failed" or "Export
		// failed".
		listener.view.setStatus((listener.isCopy ? "Copy" : "Export") + " failed", 0);
		listener.view.showError((listener.isCopy ? "Copy" : "Export") + " Documents", message);
	}
}
