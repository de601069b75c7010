/*
 * UI-thread step for an aborted query. It logs the abort and frees the operation's task, then lets
 * the result tab show the abort only if it still tracks this operation id.
 */
package unnamed;

import org.pmw.tinylog.Logger;

class QueryAbortedRunnable implements Runnable {
  final DbQuery result;
  final ResultCallbackDispatcher dispatcher;

  QueryAbortedRunnable(ResultCallbackDispatcher dispatcher, DbQuery result) {
    this.dispatcher = dispatcher;
    this.result = result;
  }

  @Override
  public void run() {
    Logger.debug("Query aborted");
    dispatcher.view.removeTask(dispatcher.operationId);
    if (!(dispatcher.resultView.isCurrentTask(dispatcher.operationId))) {
      return;
    }

    dispatcher.resultView.showAborted(result);
  }
}
