/*
 * Callbacks that OutputParser.parse makes, exactly one for each line it reads.
 */
package unnamed;

/**
 * Events that OutputParser reads from mongodump's output.
 */
public interface OutputListener {
	void onMessage(String databaseName, String collectionName, String message);

	void onProgress(String databaseName, String collectionName, long current, long max);

	void onCollectionDone(String databaseName, String collectionName, String message, long count);

	/**
	 * Gets the error of a failure line or the message of a help line.
	 */
	void fail(String message);

	void onUserRoles(String databaseName);

	void onUnparsed(String message);

	void onRepairCursor(String databaseName, String collectionName, long count);
}
