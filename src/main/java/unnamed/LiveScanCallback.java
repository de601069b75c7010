package unnamed;

/**
 * Follows a live scan: the schema is handed on after each document while the callback's lock is
 * held; the callback may ask the scan to stop.
 */
public interface LiveScanCallback {
	Object getLock();

	boolean isStopRequested();

	/**
	 * Whether documents are to be read from the collection after the initial ones.
	 */
	boolean shouldLoadDocuments();

	void setRunning(boolean running);

	void onSchemaUpdated(Document schema);

	void onScanFinished(boolean aborted);
}
