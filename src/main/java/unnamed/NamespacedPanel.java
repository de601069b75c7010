package unnamed;

/**
 * A tab that works on one collection (or view) of a database on a server.
 */
public interface NamespacedPanel {
	ServerConnection getServerConnection();

	String getDatabase();

	String getCollectionName();

	/**
	 * A temporary tab is closed when its connection closes.
	 */
	boolean isTemporary();
}
