/*
 * Releases the validation task on completion and, when the tab still tracks it, reports success.
 * The count shown is getBatchIndex, e.g. "25 documents validated".
 */
package unnamed;

class ValidateFinishedTask implements Runnable {
	final DbQuery result;
	final ValidateListener listener;
	
	ValidateFinishedTask(ValidateListener listener, DbQuery result) {
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return;
		}
		
		listener.view.showSuccess("Validate JSON", 
				result.getBatchIndex() + " documents validated");
	}
}
