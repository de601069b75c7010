/*
 * Deletes one array element by reading the whole document, removing the element from the local
 * copy and writing the shortened array back with $set at the array's field path. It throws when
 * the document or the array is missing, or when the write matched nothing. progress holds the
 * matched count.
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
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

/**
 * Removes an element from an array by index.
 * Throws an exception if either the specified document or array does not exist,
 * or if nothing was updated.
 */
class RemoveArrayElementUpdate extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final Object documentId;
	final List path;
	/**
	 * Holds the element's index as text, e.g. "2", because BSON list keys are strings.
	 */
	final String fieldName; // the index to delete
	final ArrayField element;
	final MongoDocumentOperations owner;
	
	RemoveArrayElementUpdate(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, Object documentId, List path, String operation, ArrayField element) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.documentId = documentId;
		this.path = path;
		this.fieldName = operation;
		this.element = element;
	}
	
	@Override
	public void execute() {
		DBCollection col = ((MongoClient)connection.getClient())
				.getDB(database).getCollection(collection);
		
		BasicDBObject query = new BasicDBObject("_id", documentId);
		DBObject document = col.findOne(query);
		
		if(document == null) {
			throw new IllegalArgumentException("Could not find document with id '" +
				documentId + "'");
		}
		
		// The path must lead to a BasicBSONList; any other value, or none, is rejected below
		// before anything is written.
		BSONObject array = DocumentConverter.resolvePath(document, path);
		
		if(array == null || !(array instanceof BasicBSONList)) {
			throw new IllegalArgumentException("Could not find array in document with id '" +
					documentId + "'");
		}
		
		// On a BasicBSONList the key is read as an index and later elements shift down; removing
		// "1" from [a, b, c] leaves [a, c].
		array.removeField(fieldName);
		
		// The whole array is written back in one $set, so the stored array matches the local one
		// and has no gap where the element was.
		BasicDBObject update = new BasicDBObject("$set", 
			new BasicDBObject(element.getFieldPath(), array));
		
		Logger.debug(query);
		Logger.debug(update);
		
		WriteResult result = col.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
		progress = result.getN();
		
		// Zero matches means no document with that _id existed at write time, for example when it
		// was deleted after findOne.
		if(progress < 1) {
			throw new IllegalArgumentException("Could not remove element");
		}
	}
}
