/*
 * UI-thread step for a failed query. It frees the operation's task, then shows the error on the
 * result tab unless that tab is disposed or now tracks another operation.
 */
package unnamed;

class ErrorMessageRunnable implements Runnable {
  final DbQuery result;
  final ResultCallbackDispatcher dispatcher;
  final String message;

  ErrorMessageRunnable(ResultCallbackDispatcher dispatcher, DbQuery result, String message) {
    this.dispatcher = dispatcher;
    this.result = result;
    this.message = message;
  }

  @Override
  public void run() {
    dispatcher.view.removeTask(dispatcher.operationId);
    // Disposal is checked before isCurrentTask, so no call reaches a disposed tab.
    if (dispatcher.resultView.isDisposed()) {
      return;
    }
    if (!(dispatcher.resultView.isCurrentTask(dispatcher.operationId))) {
      return;
    }
    dispatcher.resultView.showError(result, message);
  }
}
