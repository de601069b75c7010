/*
 * Releases the import task on abort and, only when the tab still tracks it, shows "Import
 * cancelled" as an error.
 */
package unnamed;

class ImportCancelledTask implements Runnable {
	final ImportListener listener;
	
	ImportCancelledTask(ImportListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // no longer the current task
		}
	
		listener.view.showError("Import Documents", "Import cancelled");
	}
}
