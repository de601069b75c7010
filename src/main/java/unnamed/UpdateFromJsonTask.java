/*
 * Applies an update to a single document matching query, then reads that document back with the
 * same query and stores its converted form in results[0]. It throws if the update matched nothing
 * or if the re-read finds nothing, so results[0] is set only on full success.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
 * Updates a document from edited JSON content
 * and reloads its current state.
 */
class UpdateFromJsonTask extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;
	final BasicDBObject update;
	/**
	 * Caller-supplied array with at least one slot; execute writes slot 0 and the caller reads it
	 * afterwards.
	 */
	final Document[] results;
	final Document target;
	final MongoDocumentOperations owner;
	
	
	UpdateFromJsonTask(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query, BasicDBObject update, Document[] results, Document target) {
		super(owner);
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.update = update;
		this.results = results;
		this.target = target;
	}
	
	@Override
	public void execute() {
		DBCollection col = ((MongoClient)connection.getClient())
				.getDB(database).getCollection(collection);
		
		WriteResult result = col.update(query, update, false,
				false, WriteConcern.ACKNOWLEDGED);
				
		progress = result.getN();
		
		if(progress < 1) {
			Logger.error("UpdateFromJson: " + result.toString());
			
			throw new IllegalStateException("No documents were updated");
		}
		
		Logger.debug(result.toString());
		
		// query the updated document to get its current state
		DBObject document = col.findOne(query);
			
		if(document != null) {
			// The target's name is passed on so the reloaded document keeps the same label in the
			// tree.
			this.results[0] = DocumentConverter.toDocument(document, target.getName());
		} else {
			Logger.error("Failed to refresh document after JSON update");
			
			throw new IllegalStateException("Failed to refresh document");
		}
	}
}
