package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the panel is disposed, notifies the handler, cancels any pending task and releases results
 * and query.
 */
class DisposeCleanupListener implements DisposeListener {
  final CompletionContext panel;

  DisposeCleanupListener(CompletionContext panel) {
    this.panel = panel;
  }

  public void widgetDisposed(DisposeEvent event) {
    // The handler runs first, while results and query are still set.
    if (this.panel.disposeHandler != null) {
      this.panel.disposeHandler.panelDisposed(this.panel);
    }
    if (this.panel.hasPendingTask())
      this.panel.cancelPendingTask();
    this.panel.results = null;
    this.panel.query = null;
  }
}
