/*
 * Applies one update to the documents matching query, optionally as an upsert, with acknowledged
 * writes so the affected count is known. progress takes that count. Zero is logged as an error
 * and, only when throwOnEmpty is set, raised as an exception; otherwise execute returns normally.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

/**
* Writes changes made to a set of documents.
*/
class UpdateDocumentsTask extends ReadOnlyGuardedOperation {
	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;
	final BasicDBObject update;
	final boolean upsert;
	final boolean throwOnEmpty;
	final MongoDocumentOperations owner;

	UpdateDocumentsTask(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, BasicDBObject query, BasicDBObject update, boolean upsert, boolean throwOnEmpty) {
	  super(owner);
	  this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.update = update;
		this.upsert = upsert;
		this.throwOnEmpty = throwOnEmpty;
	}

	@Override
	public void execute() {
	  DBCollection col = ((MongoClient)connection.getClient())
				.getDB(database).getCollection(collection);

	  // multi is false, so at most the first matching document changes even when several match.
	  // With upsert, a missing match inserts one document, and getN counts it.
	  WriteResult result = col.update(query, update, false,
				upsert, WriteConcern.ACKNOWLEDGED);

	  progress = result.getN();

	  // A result below 1 can only occur without upsert or when the write touched nothing; the full
	  // WriteResult is logged for diagnosis.
	  if(progress < 1) {
	    Logger.error(result.toString());

	    if(throwOnEmpty) {
	      throw new IllegalStateException("No documents updated");
	    }
	  } else {
	  	Logger.debug(result.toString());	
	  }
	}
}
