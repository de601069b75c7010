package unnamed;

/**
 * A task run by the controller's executors, which its progress monitor watches and cancel stops.
 * A task that counts nothing reports an unknown total, and one that has no own way to stop relies
 * on the interrupt of its thread.
 */
public interface BackgroundTask {
	boolean hasStarted();

	boolean isFinished();

	default void cancel() {
	}

	/**
	 * Negative when the total is unknown.
	 */
	default long getTotalCount() {
		return -1;
	}

	default long getProcessedCount() {
		return 0;
	}
}
