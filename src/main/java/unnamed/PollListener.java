package unnamed;

/**
 * Follows a task of the compare tab; called on the task's threads.
 */
public interface PollListener {
	void onStart();

	void onProgress(int done, int total);

	void onMessage(String message);

	/**
	 * The task has ended; the result is null when it failed.
	 */
	void onFinish(TaskResult result, boolean canUndo);
}
