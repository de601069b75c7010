package unnamed;

class ImportFailedTask implements Runnable {
	final String message;
	final ImportListener listener;
	
	ImportFailedTask(ImportListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		// Checked after removeTask, so a closed window still releases the task.
		if(listener.view.isDisposed()) {
			return; //parent window has been closed
		}
		
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // no longer the current task
		}
	
		listener.view.showError("Import Documents", message);
	}
}
