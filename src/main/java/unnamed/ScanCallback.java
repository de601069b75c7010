package unnamed;

/**
 * Receives the schema of a scan: one document holding every field found; called on the scanner's
 * thread.
 */
public interface ScanCallback {
	void schemaScanDone(Document schema, boolean aborted);
}
