package unnamed;

/**
 * A task run by the controller's executors, which its progress monitor watches and cancel stops.
 */
public interface BackgroundTask {
	boolean hasStarted();

	boolean isFinished();

	void cancel();

	/**
	 * Negative when the total is unknown.
	 */
	long getTotalCount();

	long getProcessedCount();
}
