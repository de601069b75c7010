/*
 * Background task that reports the owner's progress and total to each of its PollListeners every
 * half second until stopRequested is set, skipping reports while total is -1.
 */
package unnamed;

import java.util.List;

class ValuePoller implements Runnable {
  /**
   * Volatile, so a stop set from another thread is seen at the loop's next check.
   */
  public volatile boolean stopRequested;
  final AbstractTask2 owner;
  ValuePoller(AbstractTask2 task) {
    owner = task;
    stopRequested = false;
  }
  @Override
  public void run() {
    while (!stopRequested) {
      if (owner.total != -1) {
        for(final PollListener listener : (List<PollListener>) owner.listeners) {
          listener.onProgress(owner.progress, owner.total);
        }
      }
      // An interrupt ends only the current sleep, and polling continues until stopRequested is
      // true.
      try {
        // sleep a bit
        Thread.currentThread().sleep(500);
      } catch (InterruptedException e) {
        // swallow the exception
      }
    }
  }
}
