/*
 * Delivers the outcome of a single-document retrieval to a BiConsumer on the SWT UI thread. Each
 * of the three listener methods posts its work with Display.asyncExec, and that work first removes
 * the operation's task from the view. It then drops the outcome if the result tab now tracks
 * another operation id. The callback gets the first document with an empty message, or null with a
 * message for not found, abort or failure.
 */
package unnamed;

import java.util.function.BiConsumer;

import org.eclipse.swt.widgets.Display;

class BiConsumerResultCallback implements RetrievalListener {
  final int operationId;
  final ResultTab resultView;
  final BiConsumer<Document, String> callback;
  final MongoDocumentOperations view;

  BiConsumerResultCallback(MongoDocumentOperations view, int operationId, ResultTab resultView,
      BiConsumer<Document, String> callback) {
    this.view = view;
    this.operationId = operationId;
    this.resultView = resultView;
    this.callback = callback;
  }

  @Override
  public void onCompleted(DbQuery result) {
    // Listener calls come from the retrieval side, so all work on the view and the tab is deferred
    // to the display thread.
    final Display display = Display.getDefault();
    final int opId = this.operationId;
    final ResultTab resultView = this.resultView;
    final BiConsumer<Document, String> callback = this.callback;
    display.asyncExec(() -> {
      view.removeTask(opId);
      // removeTask runs before this check, so a stale operation still frees its task entry even
      // though its outcome is ignored.
      if (!(resultView.isCurrentTask(opId))) {
        return;
      }

      // An empty result is reported as not found rather than as a failure.
      if (result.getResult().size() == 0) {
        callback.accept(null, "Document wasn't found.");
      } else {
        result.setDepth(opId);
        callback.accept(result.getResult().getDocument(0), "");
      }
    });
  }

  @Override
  public void onAborted(DbQuery result) {
    final Display display = Display.getDefault();
    final int opId = this.operationId;
    final ResultTab resultView = this.resultView;
    final BiConsumer<Document, String> callback = this.callback;
    display.asyncExec(() -> {
      view.removeTask(opId);
      if (!(resultView.isCurrentTask(opId))) {
        return;
      }

      callback.accept(null, "Query aborted");
    });
  }

  @Override
  public void onFailed(DbQuery result, String errorMessage, boolean outOfMemory) {
    final Display display = Display.getDefault();
    final int opId = this.operationId;
    final ResultTab resultView = this.resultView;
    final BiConsumer<Document, String> callback = this.callback;
    display.asyncExec(() -> {
      view.removeTask(opId);
      if (!(resultView.isCurrentTask(opId))) {
        return;
      }

      callback.accept(null, errorMessage);
    });
  }

}
