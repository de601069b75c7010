package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An task object that contains helper facilities to monitor progress.
 */
public abstract class AbstractTask2 implements Listenable {

    /**
     * Listeners to the task's progress.
     */
    List listeners = new ArrayList();

    /**
     * Progress updater
     */
    private ValuePoller updater = null;

    /**
     * Progress to be updated for this task.
     */
    volatile int progress = 0;

    /**
     * The total count of this task
     */
    volatile int total = -1;

    /**
     * Returns the live list, not a copy, so changes made by callers affect later notifications.
     */
    @Override
    public List getListeners() {
        return listeners;
    }

    @Override
    public void addListener(PollListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PollListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Notifies listeners of the start, stops the previous updater and starts a new one in
     * a background thread.
     */
    protected void startUpdater() {
        // notify listeners that the task is starting
        for (PollListener listener : (List<PollListener>) listeners)
            listener.onStart();

        // The previous poller is only flagged to stop, not joined, so it can still run briefly
        // alongside the new one.
        if (updater != null)
            updater.stopRequested = true;
        updater = new ValuePoller(this);
        // The poller runs on its own thread named progressUpdater. Listeners have already been
        // told of the start.
        new NamedThread(updater, "progressUpdater").start();
    }

    /**
     * Sets progress
     */
    protected void setProgress(int done, int total) {
        // progress and total are volatile so the poller thread sees new values. The two writes are
        // separate, so a reader can see the new progress with the old total.
        progress = done;
        this.total = total;
    }

    /**
     * Stops updater and notifies listeners of the result.
     *
     * @param result  result from the finishing call
     * @param canUndo whether the operation can be undone
     */
    protected void finish(TaskResult result, boolean canUndo) {
        // startUpdater must have run before this, otherwise updater is null.
        updater.stopRequested = true;
        for (PollListener listener : (List<PollListener>) listeners)
            listener.onFinish(result, canUndo);
    }

    /**
     * Notify listeners of a message
     */
    protected void reportMessage(String message) {
        for (PollListener listener : (List<PollListener>) listeners)
            listener.onMessage(message);
    }

    /**
     * Notify progress to listeners
     */
    protected void reportProgress(int done, int total) {
        for (PollListener listener : (List<PollListener>) listeners)
            listener.onProgress(done, total);
    }
}
