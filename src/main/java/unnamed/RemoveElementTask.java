package unnamed;

/**
 * Processes the result of an async element removal operation.
 * Removes the associated UI field and updates the tree.
 */
class RemoveElementTask extends AsyncCallback {
	final ResultTab view;
	final boolean keepChildren;
	final ArrayField element;
	final MongoDocumentOperations owner;
	
	RemoveElementTask(MongoDocumentOperations owner, ResultTab view, boolean keepChildren, ArrayField element) {
		this.owner = owner;
		this.view = view;
		this.keepChildren = keepChildren;
		this.element = element;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
	
		if(errorMessage.isEmpty()) {
			// keepChildren decides whether the element's children stay in the tree or are removed
			// along with it.
			if(keepChildren) {
				element.removeKeepingChildren();
			} else {
				element.removeWithChildren();
			}
			
			// Renumbering follows the removal so the remaining indexes match the server array
			// again.
			element.renumberElements();
			view.updateField(element, ChangeType.ELEMENT_REMOVED);
		} else {
			view.showError("Failed to remove element", errorMessage);
		}
		
		view.finishOperation();
	}
}
