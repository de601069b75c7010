package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
 * Sets a value at a nested path. An optional first update, on the edited document only, puts an
 * empty object where the path needs one.
 */
class EntryUpdateOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject prepare;
	final BasicDBObject documentQuery;
	final BasicDBObject selector;
	final BasicDBObject update;
	final boolean multi;

	EntryUpdateOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject prepare,
			BasicDBObject documentQuery, BasicDBObject selector, BasicDBObject update, boolean multi) {
		super(owner);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.prepare = prepare;
		this.documentQuery = documentQuery;
		this.selector = selector;
		this.update = update;
		this.multi = multi;
	}

	@Override
	public void execute() {
		DBCollection col = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
		if (prepare != null) {
			Logger.debug(prepare);
			if (col.update(documentQuery, prepare, false, false, WriteConcern.ACKNOWLEDGED).getN() < 1) {
				throw new IllegalStateException("Could not find document");
			}
		}
		WriteResult result = col.update(selector, update, false, multi, WriteConcern.ACKNOWLEDGED);
		Logger.debug(result.toString());
		progress = result.getN();
		// Matching nothing is an error only for the one edited document.
		if (progress < 1 && !multi) {
			throw new IllegalStateException("No documents updated");
		}
	}
}
