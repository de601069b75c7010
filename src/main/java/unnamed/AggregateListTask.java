/*
 * Reads the source document by _id, takes the value each node's path leads to, and writes all
 * values it found into the target document with one $set update. The progress field ends as the
 * number of documents the update matched. It is 0 when the source document is gone or when none of
 * the paths leads to a value, and in both cases nothing is written.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

import org.bson.BSONObject;

/**
 * Copies several fields from one document to another in a single update, like
 * {@link FieldCopyUpdate} does for one field. Fields missing in the source are left out.
 */
class AggregateListTask extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final Object documentId;
	final List nodes;
	final ServerConnection targetConnection;
	final String targetDatabase;
	final String targetCollection;
	final Object targetDocumentId;

	AggregateListTask(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, Object documentId, List nodes,
			ServerConnection targetConnection, String targetDatabase, String targetCollection, Object targetDocumentId) {
		super(owner);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.documentId = documentId;
		this.nodes = nodes;
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.targetDocumentId = targetDocumentId;
	}

	@Override
	public void execute() {
		DBObject sourceDocument = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection).findOne(documentId);
		if (sourceDocument == null) {
			progress = 0;
			return;
		}
		BasicDBObject values = new BasicDBObject();
		for (Container node : (List<Container>) nodes) {
			Object value = sourceDocument;
			// Each path element goes down one level; once a level is not a BSONObject the value
			// becomes null and stays null. So for the path [a, b] where a holds a string, the node
			// is skipped.
			for (String key : node.getPathElements()) {
				value = value instanceof BSONObject ? ((BSONObject) value).get(key) : null;
			}
			if (value != null) {
				values.put(node.getFieldPath(), value);
			}
		}
		if (values.isEmpty()) {
			progress = 0;
			return;
		}
		DBCollection target = ((MongoClient) targetConnection.getClient()).getDB(targetDatabase).getCollection(targetCollection);
		// Not an upsert and not multi, so at most one document changes; getN is 0 when no document
		// has the target id.
		progress = target.update(new BasicDBObject("_id", targetDocumentId), new BasicDBObject("$set", values), false, false,
				WriteConcern.ACKNOWLEDGED).getN();
	}
}
