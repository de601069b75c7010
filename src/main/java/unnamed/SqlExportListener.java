package unnamed;

/**
 * Names the listener type for SQL exports. It adds nothing to ImportListener2.
 */
public interface SqlExportListener extends ImportListener2 {
}
