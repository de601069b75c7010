/*
 * Releases the validation task after a failure and, only when the tab still tracks it, shows the
 * worker's error text under "Validate JSON".
 */
package unnamed;

class ValidateFailedTask implements Runnable {
	final String message;
	final ValidateListener listener;
	
	ValidateFailedTask(ValidateListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return;
		}
	
		listener.view.showError("Validate JSON", message);
	}
}
