/*
 * Copies a whole source collection into a target collection through DocumentExporterToCollection.
 * It reads with the source connection's client and passes no filter, projection, sort, skip or
 * page size. The constructor clears storeDocuments and buildDocuments and sets noCursorTimeout.
 * onFinalize closes the cursor and disconnects the source connection when a connection manager was
 * given.
 */
package unnamed;

import com.mongodb.MongoClient;

import org.pmw.tinylog.Logger;

public class CollectionImporter extends DocumentExporterToCollection
{
	protected final ServerConnection sourceConnection;
	
	public CollectionImporter(
			ServerConnection targetConnection, String targetDB, String targetCollection,
			ServerConnection sourceConnection, String sourceConnectionName, String sourceDB, String sourceCollection,
			DuplicateHandling dupAction,
      RetrievalListener listener,
			ConnectionManager connectionManager)  
	{
		super((MongoClient) sourceConnection.getClient(), sourceConnectionName, sourceDB, sourceCollection, null, null, null, 0, 0,
				targetConnection, targetDB, targetCollection, false, dupAction, listener, connectionManager);
		this.sourceConnection = sourceConnection;
		this.storeDocuments = false;
		this.buildDocuments = false;
		noCursorTimeout = true;
	}


	@Override
	protected boolean onFinalize(String[] message)
	{
    closeCursor();
		Logger.debug("DocumentImporterFromCollection: closing source collection");
		if (connectionManager != null) {
			connectionManager.disconnect(sourceConnection);
		}
		// Always reports success and leaves the message slot untouched.
		return true;
	}
}
