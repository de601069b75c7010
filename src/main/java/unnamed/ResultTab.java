package unnamed;

/**
 * What the controller's tasks report to: a results tab, or an entry of the operations manager.
 * Every call is made on the UI thread.
 */
public interface ResultTab extends UiExecutor {
	boolean isDisposed();

	/**
	 * True while the task with this id is the one the tab waits for; results of other tasks are
	 * dropped.
	 */
	boolean isCurrentTask(int taskId);

	void setTaskId(int taskId);

	/**
	 * The task of the tab has ended, whatever its outcome.
	 */
	void finishOperation();

	void showResult(DbQuery result, boolean reverseOrder);

	void showAborted(DbQuery result);

	void showError(DbQuery result, String message);

	void showError(String title, String message);

	void showWarning(String title, String message);

	void showMessage(String title, String message);

	void showSuccess(String title, String message);

	/**
	 * A finished import; silent imports do not interrupt the user.
	 */
	void showCompletion(String title, String message, boolean silent);

	void setStatus(String status, int progress);

	/**
	 * Documents processed so far and the total, negative when unknown.
	 */
	void updateProgress(long processed, long total);

	void updateState();

	void refresh();

	void refreshNode(Container node);

	/**
	 * An edit failed: the node gets its old value (or name) back.
	 */
	void revertField(Container node, Object oldValue, String message);

	void restoreItem(Container node);

	void updateField(Container node, ChangeType change);

	void replaceDocument(Document oldDocument, Document newDocument);

	/**
	 * What a compare tab shows of its two collections, which a synchronization updates; other tabs
	 * have none.
	 */
	default SyncModel getSyncModel() {
		return null;
	}
}
