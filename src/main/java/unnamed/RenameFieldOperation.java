package unnamed;

import com.mongodb.BasicDBObject;

/**
 * Sends a $rename to one document, or to all matching documents when multi is set; only the
 * single-document rename fails when nothing matched.
 */
class RenameFieldOperation extends UpdateDocumentsTask {
	RenameFieldOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject selector,
			BasicDBObject rename, boolean multi) {
		super(owner, connection, database, collection, selector, rename, multi, !multi);
	}
}
