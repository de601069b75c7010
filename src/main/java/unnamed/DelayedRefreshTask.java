/*
 * Background runnable that waits half a second and then queues a refresh of one tree item on the
 * display's UI thread. An interrupt during the wait, or one set by the time the wait ends, drops
 * the refresh.
 */
package unnamed;

import org.eclipse.swt.widgets.Display;

class DelayedRefreshTask implements Runnable {
  final Display display;
  final int itemIndex;
  final boolean expanded;
  final DocumentTree panel;

  DelayedRefreshTask(DocumentTree panel, Display display, int itemIndex, boolean expanded) {
    this.panel = panel;
    this.display = display;
    this.itemIndex = itemIndex;
    this.expanded = expanded;
  }

  public void run() {
    try {
      Thread.sleep(500L);
    } catch (InterruptedException e) {
      return;
    }
    if (Thread.currentThread().isInterrupted())
      return;
    this.display.asyncExec(new DelayedRefreshRunner(this));
  }
}
