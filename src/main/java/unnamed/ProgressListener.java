/*
 * Forwards SQL export events to a parent operation's UI, queuing each change on the UI thread.
 * Status and errors set the status text with progress 0. Completion ends the operation, and
 * skipped records are ignored.
 */
package unnamed;

class ProgressListener implements SqlExportListener {
	final ParentOperation output;
	final MongoDocumentOperations owner;
	
	ProgressListener(MongoDocumentOperations owner, ParentOperation output) {
		this.owner = owner;
		this.output = output;
	}
	
	@Override
	public void showStatus(String status) {
		output.asyncExecOnUiThread(() -> {
			output.setStatus(status, 0);
		});
	}
	
	@Override
	public void skipRecord(Document doc) {
	}
	
	@Override
	public void reportError(Exception ex) {
		output.asyncExecOnUiThread(() -> {
			output.setStatus(ex.getMessage(), 0);
  		// The exception message appears both as the status text and as the error dialog body.
  		output.showError("Failed", ex.getMessage());
  	});
	}
	
	@Override
	public void done() {
		output.asyncExecOnUiThread(() -> {
			output.setStatus("Finished", 0);
			output.finishOperation();
		});
	}
}
