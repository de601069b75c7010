package unnamed;

/**
 * Runs work on the UI thread of whatever the results are shown in.
 */
public interface UiExecutor {
	void asyncExecOnUiThread(Runnable runnable);
}
