/*
 * Runs on the UI thread and refreshes the tree item recorded by its delayed refresh task, passing
 * that task's expanded flag.
 */
package unnamed;

class DelayedRefreshRunner implements Runnable {
  final DelayedRefreshTask task;

  DelayedRefreshRunner(DelayedRefreshTask task) {
    this.task = task;
  }

  public void run() {
    this.task.panel.refreshItem(this.task.itemIndex, this.task.expanded);
  }
}
