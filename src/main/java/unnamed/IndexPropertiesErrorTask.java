package unnamed;

/**
 * Display an error message if the loading of the index
 * properties failed.
 */
class IndexPropertiesErrorTask extends AsyncCallback {
	final ResultTab view;
	final MongoDocumentOperations owner;
	
	IndexPropertiesErrorTask(MongoDocumentOperations owner, ResultTab view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
		
		// With an empty errorMessage nothing happens, not even finishOperation.
		if(!errorMessage.isEmpty()) {
			view.showError("Index Properties", errorMessage);
			view.finishOperation();
		}
	}
}
