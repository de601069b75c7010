/*
 * UI-thread step for a completed query. It frees the operation's task and, only if the result tab
 * still tracks this operation id, tags the result with that id, shows it in the dispatcher's order
 * and refreshes the tab state.
 */
package unnamed;

class DocumentResultRunnable implements Runnable {
  final DbQuery result;
  final ResultCallbackDispatcher dispatcher;

  DocumentResultRunnable(ResultCallbackDispatcher dispatcher, DbQuery result) {
    this.dispatcher = dispatcher;
    this.result = result;
  }

  @Override
  public void run() {
    dispatcher.view.removeTask(dispatcher.operationId);
    if (!(dispatcher.resultView.isCurrentTask(dispatcher.operationId))) {
      return;
    }

    result.setDepth(dispatcher.operationId);
    dispatcher.resultView.showResult(result, dispatcher.reverseOrder);
    dispatcher.resultView.updateState();
  }
}
