package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * When the panel is disposed, runs the panel's own cleanup, cancels any pending task and releases
 * the result.
 */
class DisposeCleanupListener implements DisposeListener {
  final DocumentBrowser panel;

  DisposeCleanupListener(DocumentBrowser panel) {
    this.panel = panel;
  }

  public void widgetDisposed(DisposeEvent event) {
    // The panel's cleanup runs first, while the result is still set.
    this.panel.onDispose();
    if (this.panel.hasPendingTask())
      this.panel.cancelPendingTask();
    this.panel.resultSet = null;
  }
}
