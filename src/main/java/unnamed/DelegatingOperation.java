/*
 * Wraps another task so that it runs under the read-only check inherited from
 * ReadOnlyGuardedOperation, forwarding both execution and progress reporting to the wrapped task.
 */
package unnamed;

class DelegatingOperation extends ReadOnlyGuardedOperation {

  private final AbstractTask delegate;
  final MongoDocumentOperations view;

  public DelegatingOperation(MongoDocumentOperations view, AbstractTask delegate) {
    super(view);
    this.view = view;
    this.delegate = delegate;
  }

  @Override
  public void execute() {
    delegate.run();
  }

  @Override
  public int getProgress() {
    return delegate.getProgress();
  }

}
