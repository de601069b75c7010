package unnamed;

/**
* Processes the result of a rename operation.
* Reverts the node name if it failed.
*/
class RenameTask extends AsyncCallback {
	final ResultTab view;
	final Container node;
	final String newName;
	final MongoDocumentOperations owner;
	
	RenameTask(MongoDocumentOperations owner, ResultTab view, Container node, String newName) {
		this.owner = owner;
		this.view = view;
		this.node = node;
		this.newName = newName;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
		
		// On error the node name is set to newName and redrawn; on success only a RefreshableTab
		// is notified.
		if(!errorMessage.isEmpty()) {
			view.showError("Rename failed", errorMessage);
		
			node.setName(newName);
			view.refreshNode(node);
		} else if(view instanceof RefreshableTab) {
			((RefreshableTab)view).onNodeRenamed(node);
		}
		
		view.finishOperation();
	}
}
