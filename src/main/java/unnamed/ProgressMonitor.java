package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

/**
 * Watches a pending or running background task: reports its progress to the tab it works for, and
 * cancels it once that tab has been closed.
 */
class ProgressMonitor implements Runnable {
	private static final long INTERVAL_MILLIS = 250;

	final DocsViewController controller;
	final ResultTab tab;
	final BackgroundTask task;
	final Future<?> future;
	final int taskId;
	private final AtomicBoolean tabClosed = new AtomicBoolean();

	ProgressMonitor(DocsViewController controller, ResultTab tab, BackgroundTask task, Future<?> future, int taskId) {
		this.controller = controller;
		this.tab = tab;
		this.task = task;
		this.future = future;
		this.taskId = taskId;
	}

	@Override
	public void run() {
		while (!future.isDone()) {
			if (tabClosed.get()) {
				Logger.debug("Tab closed, cancelling task " + taskId);
				controller.cancelTask(taskId);
				return;
			}
			final long processed = task.getProcessedCount();
			final long total = task.getTotalCount();
			try {
				tab.asyncExecOnUiThread(() -> {
					if (tab.isDisposed()) {
						tabClosed.set(true);
					} else if (tab.isCurrentTask(taskId)) {
						tab.updateProgress(processed, total);
					}
				});
			} catch (Exception e) {
				// The display is gone, so nobody waits for this task any more.
				tabClosed.set(true);
			}
			try {
				Thread.sleep(INTERVAL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
