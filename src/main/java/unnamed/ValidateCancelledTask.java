/*
 * Releases the validation task on abort and, only when the tab still tracks it, reports that
 * validation was cancelled.
 */
package unnamed;

class ValidateCancelledTask implements Runnable {
	final ValidateListener listener;
	
	ValidateCancelledTask(ValidateListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return;
		}
	
		listener.view.showError("Validate JSON", "Validation cancelled");
	}
}
