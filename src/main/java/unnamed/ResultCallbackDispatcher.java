/*
 * Retrieval listener that sends each outcome to the result tab's UI thread as its own runnable:
 * completion, abort and failure go to DocumentResultRunnable, QueryAbortedRunnable and
 * ErrorMessageRunnable. Those runnables read this object's fields for the view, the tab, the
 * operation id and the display order.
 */
package unnamed;

class ResultCallbackDispatcher implements RetrievalListener {
  final ResultTab resultView;
  final int operationId;
  final boolean reverseOrder;
  final MongoDocumentOperations view;

  ResultCallbackDispatcher(MongoDocumentOperations view, ResultTab resultView, int operationId,
      boolean reverseOrder) {
    this.view = view;
    this.resultView = resultView;
    this.operationId = operationId;
    this.reverseOrder = reverseOrder;
  }

  @Override
  public void onCompleted(DbQuery result) {
    resultView.asyncExecOnUiThread(new DocumentResultRunnable(this, result));
  }

  @Override
  public void onAborted(DbQuery result) {
    resultView.asyncExecOnUiThread(new QueryAbortedRunnable(this, result));
  }

  @Override
  public void onFailed(DbQuery result, String errorMessage, boolean outOfMemory) {
    resultView.asyncExecOnUiThread(new ErrorMessageRunnable(this, result, errorMessage));

  }
}
