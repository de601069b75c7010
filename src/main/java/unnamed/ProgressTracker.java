package unnamed;

/**
 * Shows how far a long task, such as opening a connection, has got.
 */
public interface ProgressTracker {
	void setMessage(String title, String detail);
}
