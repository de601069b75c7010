package unnamed;

class ImportProgressTask implements Runnable {
	final String message;
	final int progress;
	final ImportListener listener;
	
	ImportProgressTask(ImportListener listener, String message, int progress) {
		this.listener = listener;
		this.message = message;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		// No removeTask here; progress updates from a stale task are simply dropped.
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return;
		}
		
		listener.view.setStatus(message, progress);
	}
}
