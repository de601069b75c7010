package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

/**
 * Removes the documents matching a query, all documents for a null query; progress is the number
 * removed.
 */
class RemoveDocumentsOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;

	RemoveDocumentsOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query) {
		super(owner);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
	}

	@Override
	public void execute() {
		progress = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection)
				.remove(query == null ? new BasicDBObject() : query, WriteConcern.ACKNOWLEDGED).getN();
	}
}
