/*
 * Looks up the query in the named collection through the connection's client. When findOne returns
 * no document the task fails with an IllegalArgumentException; otherwise progress is set to 1.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

/**
 * Checks that the document matching the query still exists.
 */
class FetchDocumentOperation extends AbstractTask {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;

	FetchDocumentOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query) {
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
	}

	@Override
	public void execute() {
		// The client is cast to the legacy MongoClient, so the connection must hold one or this
		// throws ClassCastException.
		if (((MongoClient) connection.getClient()).getDB(database).getCollection(collection).findOne(query) == null) {
			throw new IllegalArgumentException("Document wasn't found.");
		}
		progress = 1;
	}
}
