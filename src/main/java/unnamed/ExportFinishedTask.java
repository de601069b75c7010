/*
 * Reports a finished export or copy on the UI thread after releasing its task; a tab that has
 * moved on to another task gets nothing. Only CSV runs build a count message; other runs show
 * success with an empty message.
 */
package unnamed;

import com.google.common.base.Strings;

class ExportFinishedTask implements Runnable {
	final DbQuery result;
	final ExportListener listener;
	
	ExportFinishedTask(ExportListener listener, DbQuery result) {
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // cancelled
		}
		
		String message = "";
		
		if(listener.isCsv) {
			String errorMessage = result.getComment();
			String exportMessage;
			
			// A non-empty comment on the result is shown in its own message box before the success
			// notice.
			if(!Strings.isNullOrEmpty(errorMessage)) {
				listener.view.showMessage("CSV Export", errorMessage);
			}
			
			// Written count is getBatchIndex minus getRequestCount, the latter shown as skipped;
			// e.g. 10 and 2 give "8 document(s) exported, 2 skipped."
			exportMessage = (result.getBatchIndex() -
					result.getRequestCount()) + " document(s) " +
					(listener.isCopy ? "copied" : "exported");
				
			exportMessage += result.getRequestCount() == 0 ? "." :
					", " + result.getRequestCount() + " skipped.";
					
			message = exportMessage;
		}
	
		listener.view.showSuccess((listener.isCopy ? "Copy" : "Export") +
				" Documents", message);
	}
}
