package unnamed;

/**
 * Handles the result of adding a new array element
 * and updates the UI.
 */
class AddElementTask extends AsyncCallback {
	final ResultTab view;
	final ArrayField element;
	final Container node;
	final MongoDocumentOperations owner;
	
	AddElementTask(MongoDocumentOperations owner, ResultTab view, ArrayField element, Container node) {
		this.owner = owner;
		this.view = view;
		this.element = element;
		this.node = node;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
		
		// The child is attached only after the server reported no error, so a failed add leaves
		// the tree unchanged.
		if(errorMessage.isEmpty()) {
			element.addChild(node);
			view.updateField(element, ChangeType.ELEMENT_ADDED);
		} else {			
			view.showError("Failed to add element", errorMessage);
		}
		
		// Runs on both success and failure so the view always leaves its busy state.
		view.finishOperation();
	}
}
