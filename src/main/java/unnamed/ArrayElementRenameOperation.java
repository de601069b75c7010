/*
 * Renames a field of an object that sits inside an array of one document. execute looks the
 * document up by query, walks parentPath to the object holding the field, copies that object key
 * by key with the old key swapped for the new one, and writes the copy back over the same path.
 * The count of updated documents becomes progress.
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
 * Renames a field inside an array element. $rename cannot reach into arrays, so the object that
 * holds the field is read, rebuilt with the new name in the old place and written back with $set.
 */
class ArrayElementRenameOperation extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;
	final Object documentId;
	/**
	 * Keys and indexes from the document root down to the object that holds the field; joined with
	 * dots it is the $set path, so each entry must be a String, e.g. ["items","2"] gives
	 * "items.2".
	 */
	final List parentPath;
	final String newName;
	final String oldName;
	final String oldPath;
	final String newPath;

	ArrayElementRenameOperation(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query,
			Object documentId, List parentPath, String newName, String oldName, String oldPath, String newPath) {
		super(owner);
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.documentId = documentId;
		this.parentPath = parentPath;
		this.newName = newName;
		this.oldName = oldName;
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	@Override
	public void execute() {
		// The connection's client is cast to MongoClient to reach the DBCollection API that
		// findOne and update come from.
		DBCollection col = ((MongoClient) connection.getClient()).getDB(database).getCollection(collection);
		DBObject document = col.findOne(query);
		if (document == null) {
			throw new IllegalArgumentException("Could not find document with id '" + documentId + "'");
		}
		BSONObject holder = DocumentConverter.resolvePath(document, parentPath);
		// A list holder means the path ends at an array rather than at an object inside one, so it
		// is rejected like a missing field.
		if (holder == null || holder instanceof BasicBSONList || !holder.containsField(oldName)) {
			throw new IllegalArgumentException("Could not find field '" + oldPath + "'");
		}
		// Without this check the copy loop would put both values under newName and one of them
		// would be lost.
		if (holder.containsField(newName)) {
			throw new IllegalArgumentException("'" + newPath + "' already exists in the document");
		}
		BasicDBObject renamed = new BasicDBObject();
		// Walking the keys in the holder's order keeps the renamed field in its old place, e.g.
		// {a:1,b:2,c:3} with b renamed to x gives {a:1,x:2,c:3}.
		for (String key : holder.keySet()) {
			renamed.put(key.equals(oldName) ? newName : key, holder.get(key));
		}
		BasicDBObject update = new BasicDBObject("$set", new BasicDBObject(String.join(".", (List<String>) parentPath), renamed));
		Logger.debug(query);
		Logger.debug(update);
		// upsert and multi are both false, so at most the first matching document changes and none
		// is created.
		WriteResult result = col.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
		progress = result.getN();
		// Zero means the document no longer matched between findOne and update.
		if (progress < 1) {
			throw new IllegalStateException("No documents updated");
		}
	}
}
