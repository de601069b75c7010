/*
 * Reads one field from a source document and writes it into another document, which may sit on
 * another server, database or collection. The source is looked up by id, and the node's path
 * segments are walked through nested BSON objects. The value found is then written with $set at
 * the node's field path in the target. progress records how many documents the write matched, and
 * is 0 when the source or the field is missing.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import java.util.List;

import org.bson.BSONObject;

/**
 * Copies a field from one document to another.
 * Does nothing if the source document or field doesn't exist.
 */
class FieldCopyUpdate extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final Object documentId;
	final Container node;
	final ServerConnection targetConnection;
	final String targetDatabase;
	final String targetCollection;
	final Object targetDocumentId;
	final MongoDocumentOperations owner;
	
	FieldCopyUpdate(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, Object documentId, Container node, ServerConnection targetConnection, String targetDatabase, String targetCollection, Object targetDocumentId) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.documentId = documentId;
		this.node = node;
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.targetDocumentId = targetDocumentId;
	}
	
	@Override
	public void execute() {
		DBCollection col = ((MongoClient)connection.getClient())
				.getDB(database).getCollection(collection);
		
		// DBCollection.findOne(Object) looks the document up by its _id.
		DBObject sourceDocument = col.findOne(documentId);
		
		if(sourceDocument == null) {
			progress = 0;
			return; // Ignore this update
		}
		
		Object fieldValue = sourceDocument;
		List path = node.getPathElements();
		boolean failed = false;
		
		// Each segment is cast to String and used as a key, so the path must hold strings. For
		// example, path [address, city] on {address:{city:"X"}} yields "X". On {address:"Y"} the
		// walk stops as failed at the second step, because a string is not a BSONObject.
		for(int i=0; i<path.size();i++) {
			if(!(fieldValue instanceof BSONObject)) {
				failed = true;
				break;
			}
			
			fieldValue = ((BSONObject)fieldValue).get((String)path.get(i));
		}
		
		// Ignore this update if the field could not be found.
		if(failed || fieldValue == null) {
			progress = 0;
			return;
		}
		
		col = ((MongoClient)targetConnection.getClient())
				.getDB(targetDatabase).getCollection(targetCollection);
		
		// Upsert and multi are both false, so only an existing target with that _id is changed.
		// With an acknowledged write, getN gives the matched count: 1 or 0.
		WriteResult result = col.update(
			new BasicDBObject("_id", targetDocumentId),
			new BasicDBObject("$set", new BasicDBObject(node.getFieldPath(), fieldValue)),
			false, false, WriteConcern.ACKNOWLEDGED);
		
		progress = result.getN();
	}
}
