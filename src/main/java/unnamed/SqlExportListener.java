package unnamed;

/**
 * Names the listener type for SQL exports. It adds nothing to DocumentImportListener.
 */
public interface SqlExportListener extends DocumentImportListener {
}
