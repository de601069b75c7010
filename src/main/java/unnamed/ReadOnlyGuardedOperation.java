/*
 * Base for tasks that must not run on a read-only view: beforeExecute logs the block and throws
 * OperationException when the view reports read-only.
 */
package unnamed;

import org.pmw.tinylog.Logger;

abstract class ReadOnlyGuardedOperation extends AbstractTask {
  final MongoDocumentOperations view;

  ReadOnlyGuardedOperation(MongoDocumentOperations view) {
    super();
    this.view = view;
  }

  @Override
  protected void beforeExecute() {
    if (view.isReadOnly()) {
      Logger.debug("Operation blocked due to read-only status");
      throw new OperationException("View has been set to read-only");
    }
  }
}
