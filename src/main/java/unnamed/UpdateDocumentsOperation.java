/*
 * Runs one update against a collection through the legacy driver API and stores the number of
 * documents the server reports as affected in the inherited progress field. A null query matches
 * every document, and the write waits for the server's acknowledgement.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
 * Applies an update to the documents matching a query; progress is the number of documents
 * updated.
 */
class UpdateDocumentsOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;
	final BasicDBObject update;
	final boolean upsert;
	final boolean multi;

	UpdateDocumentsOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query,
			BasicDBObject update, boolean upsert, boolean multi) {
		super(owner);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.update = update;
		this.upsert = upsert;
		this.multi = multi;
	}

	@Override
	public void execute() {
		// A missing update is rejected before any server call is made.
		if (update == null) {
			throw new IllegalArgumentException("No update given");
		}
		// With multi false the server changes at most the first matching document; with upsert
		// true a document is inserted when nothing matches.
		WriteResult result = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection)
				.update(query == null ? new BasicDBObject() : query, update, upsert, multi, WriteConcern.ACKNOWLEDGED);
		Logger.debug(result.toString());
		progress = result.getN();
	}
}
