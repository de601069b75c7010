/*
 * Callbacks for mongorestore output: per-collection messages, byte progress, completion with a
 * document count, failures and any other status text.
 */
package unnamed;

/**
 * Events that LineParser reads from mongorestore's output.
 */
public interface LineListener {
	void onMessage(String databaseName, String collectionName, String message);

	void onProgress(String databaseName, String collectionName, long current, long max);

	void onCollectionDone(String databaseName, String collectionName, String message, long count);

	void fail(String message);

	void onStatus(String message);
}
