/*
 * Runs on the UI thread after a removal by index. Unless the tab was closed, it either mirrors the
 * removal in the tree or shows the error, then always ends the operation.
 */
package unnamed;

/**
 * Handles async removal of a specific array element by index.
 */
class RemoveElementByIndexTask extends AsyncCallback {
	final ResultTab view;
	final String indexText;
	final ArrayField element;
	final MongoDocumentOperations owner;
	
	RemoveElementByIndexTask(MongoDocumentOperations owner, ResultTab view, String operation, ArrayField element) {
		this.owner = owner;
		this.view = view;
		this.indexText = operation;
		this.element = element;
	}
	
	@Override
	public void run() {
		if(view.isDisposed()) {
			return; //parent window has been closed
		}
	
		if(errorMessage.isEmpty()) {
			// indexText must be a decimal integer; parseInt throws NumberFormatException
			// otherwise, before the tree is touched.
			int index = Integer.parseInt(indexText);
			element.removeElementAt(index);
			// Renumbering follows the removal so the remaining elements' labels match their new
			// positions.
			element.renumberElements();
			view.updateField(element, ChangeType.ELEMENT_REMOVED);
		} else {
			view.showError("Failed to remove element", errorMessage);
		}
		
		view.finishOperation();
	}
}
