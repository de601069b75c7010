/*
 * Passes the request id, the count from the shared array's first slot and the error message to the
 * callback, even when an error was recorded.
 */
package unnamed;

class ReportResultTask extends AsyncCallback {

	final ResultCallback callback;
	final int requestId;
	final long[] count;
	final MongoDocumentOperations service;


	ReportResultTask(MongoDocumentOperations service, ResultCallback callback,
			int requestId, long[] count) {
		super();
		this.service = service;
		this.callback = callback;
		this.requestId = requestId;
		this.count = count;
	}

	@Override
	public void run() {
		callback.accept(requestId, count[0], errorMessage);
	}
}
