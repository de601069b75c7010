package unnamed;

/**
 * What a compare tab asks of the window that holds it.
 */
public abstract class BaseTabAdapter {
	public abstract ConnectionManager getConnectionManager();

	public abstract ToolContext getToolContext();

	/**
	 * Opens a tab for each comparison of the collection.
	 */
	public abstract void onCollectionSelected(CollectionInfo collectionInfo);

	/**
	 * Asks the user for a connection.
	 */
	public abstract void requestConnection();
}
