/*
 * Applies a fetched child document on the UI thread. It releases the task, then ignores closed
 * tabs and stale tasks. Otherwise it replaces the target with the first returned document, or
 * reports the id as not found when nothing came back. Every path past those checks ends with
 * finishOperation.
 */
package unnamed;

class FetchDocumentTask implements Runnable {
	final DbQuery result;
	final AsyncFetchListener listener;
	
	FetchDocumentTask(AsyncFetchListener listener, DbQuery result) {
		this.listener = listener;
		this.result = result;
	}
	
	@Override
	public void run() {
		listener.owner.removeTask(listener.taskId);
	
		if(listener.view.isDisposed()) {
			return; //parent window has been closed
		}
		
		if(!listener.view.isCurrentTask(listener.taskId)) {
			return; // already cancelled
		}
		
		if(result.getResult().size() > 0) {
			result.setDepth(listener.taskId);
			
			listener.view.replaceDocument(listener.target, 
					(Document) result.getResult().getDocuments().get(0));
		} else {
			String message = "Failed to retrieve document with id '" +
					listener.documentId.toString() + "'";
			
			listener.view.showError("Failed to retrieve document", message);
		}
		
		listener.view.finishOperation();
	}
}
