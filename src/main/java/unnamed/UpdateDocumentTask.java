package unnamed;

/**
 * Processes the result of the async document update.
 * Replaces the document in the view on success. 
 */
class UpdateDocumentTask extends AsyncCallback {
	final ResultTab view;
	final Document target;
	final Document[] results;
	final MongoDocumentOperations owner;
	
	UpdateDocumentTask(MongoDocumentOperations owner, ResultTab view, Document target, Document[] results) {
		this.owner = owner;
		this.view = view;
		this.target = target;
		this.results = results;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
		
		if(errorMessage.isEmpty()) {
			// results[0] was filled by the update operation and is only read when no error was
			// recorded.
			view.replaceDocument(target, results[0]);
		} else {
			view.showError("Updating Document", errorMessage);
		}
		
		view.finishOperation();
	}
}
