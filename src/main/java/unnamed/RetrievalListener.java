package unnamed;

/**
 * Used by DocumentRetriever to report its status
 *
 */
public interface RetrievalListener {

    void onCompleted(DbQuery dbQuery);

    void onAborted(DbQuery dbQuery);

    /**
     * wasAborted is true for connection errors and closed connections.
     */
    void onFailed(DbQuery dbQuery, String errorMessage, boolean wasAborted);

    default void onProgress(String title, int percent){};
}
