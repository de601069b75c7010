/*
 * Writes documents parsed from a ReadableSource with CsvOptions into one MongoDB collection
 * through the legacy DBCollection API. run() first connects, which resolves the database and
 * collection and may drop the collection, then delegates to the inherited run(). writeDocument
 * converts each document to a DBObject, and insertDocument applies the DuplicateHandling mode
 * before an upsert keyed on _id. The client is closed after the run only when setOwnsClient(true)
 * was called.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;

import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

public class DatabaseWriter extends DatabaseWriterBase
{
	private ServerConnection connectionSource;
	private String targetDatabaseName;
	private String targetCollectionName;
	private com.mongodb.DB database = null;
	private DBCollection collection = null;
	private MongoClient client;
	private DuplicateHandling mode = DuplicateHandling.OVERWRITE_EXISTING;
	private boolean ownsClient = false;
	
	
	/**
	 * Factory that parses the given text with default CsvOptions and overwrites documents whose
	 * _id already exists.
	 */
	static DatabaseWriter create(String content, ServerConnection dest, String db, String collection)
	{
		return new DatabaseWriter(new StringSource(content), new CsvOptions(), 
				dest, db, collection, DuplicateHandling.OVERWRITE_EXISTING);
	}


	
	/**
	 * Constructor
	 */
	public DatabaseWriter(
		ReadableSource source, 
		CsvOptions options, 
		ServerConnection dest, 
		String db, 
		String collection, 
		DuplicateHandling mode)
	{
		super(source, options);
		this.connectionSource = dest;
		this.targetDatabaseName = db;
		this.targetCollectionName = collection;
		database = null;
		client = null;
		this.mode = mode;
		init(false);
	}
	

	
	 /**
	  * Write a document to the target connection
	  */
	@Override	  
	protected void writeDocument(Document doc) 
	throws InterruptedException
	{
		// connect() must have run first, since it is the only place that sets collection.
		assert(collection != null);
		
    final DBObject bsonDoc = DocumentConverter.toDBObject(doc);
    // insert

  	try {
  		insertDocument(doc, bsonDoc);
    
    } catch (Exception e) {
      Logger.warn(e);
      // Every write failure is rethrown as InterruptedException with the message kept, which ends
      // the inherited loop and reaches CancellableDatabaseWriter's handler.
      throw new InterruptedException(e.getMessage());
    } 
	}
	

  protected void insertDocument(Document doc, DBObject bsonDoc) 
  throws Exception
  {
		try {
			// A document with no _id, or any document in ALWAYS_INSERT_WITH_NEW_ID mode, gets a
			// fresh ObjectId. OVERWRITE_EXISTING keeps the _id so the upsert replaces the stored
			// document, and the other modes look the _id up first.
			if ((mode != DuplicateHandling.ALWAYS_INSERT_WITH_NEW_ID) 
					&& (bsonDoc.containsField("_id"))) {
				if ((mode != DuplicateHandling.OVERWRITE_EXISTING) && (bsonDoc.containsField("_id"))) {
					Object id = bsonDoc.get("_id");
					// A present but null _id means the document is not written at all.
					if (id == null) {
						return;
					}
	        // Example: with _id 5 already stored, SKIP returns without writing and ABORT throws.
	        // Any other mode, including INSERT_WITH_NEW_ID_ON_CLASH and DROP_EXISTING_COLLECTION,
	        // writes the document under a new ObjectId.
	        if (collection.findOne(id) != null) {
	        	if (mode == DuplicateHandling.ABORT) {
		          throw new Exception("The target collection already contains object with _id:\n" + id.toString());
	        	}
	        	else if (mode == DuplicateHandling.SKIP) {
	        		return;
	        	}
	        	else {
	        		bsonDoc.put("_id", new ObjectId());
	        	}
	        }
				}
			}  
		
			else {
		  	bsonDoc.put("_id", new ObjectId());
			}		
    	
      if (bsonDoc.isPartialObject() && (bsonDoc instanceof BasicDBObject)) {
      	BasicDBObject newDoc = new BasicDBObject((BasicDBObject) bsonDoc);
      	bsonDoc = newDoc;
      }
    	
    	// With upsert true and multi false, this replaces the one document with this _id or
    	// inserts it when none exists, and waits for acknowledgement.
    	collection.update(new BasicDBObject("_id", bsonDoc.get("_id")), bsonDoc, true, false, WriteConcern.ACKNOWLEDGED);
    
    } 
    catch (MongoSocketException e) {
      // MongoSocketException is a MongoException subclass, so it must be caught first. The ABORT
      // duplicate exception above falls through to the last clause and is wrapped there.
      throw new Exception("Connection error to target database!\n" + e.getMessage(), e);
    } 
    catch (MongoException e) {
      throw new Exception("Target database error!\n" + e.getMessage(), e);
    } 
    catch (IllegalStateException e) {
      throw new Exception("Connection to target database was closed.", e);
    } 
    catch (Exception e) {
      throw new Exception("An error occurred while writing to target database:\n" + e.getMessage(), e);
    }		
	}



	/**
	 * Connect to the target server
	 */
	protected void connect()
	throws Exception
	{
    try {
      client = (MongoClient) connectionSource.getClient();
      database = client.getDB(targetDatabaseName);

      // drop the destination collection if this option has been selected
      if ((mode == DuplicateHandling.DROP_EXISTING_COLLECTION) && (database.collectionExists(targetCollectionName))) {
        database.getCollection(targetCollectionName).drop();
      }
    
	    collection = database.getCollection(targetCollectionName);
    
    }
    catch (MongoSocketException e) {
      throw new Exception("Connection error to target database.\n\n" + e.getMessage(), e);
    } 
    catch (MongoException e) {
      throw new Exception("Target database error.\n\n" + e.getMessage(), e);
    } 
    catch (IllegalStateException e) {
      throw new Exception("Connection to target database was closed.\n\n" + e.getMessage(), e);
    } 
    catch (Exception e) {
      throw new Exception("An error occurred while connecting to target database.\n\n" + e.getMessage(), e);
    }
	}

	@Override
	public void run()
	throws InterruptedException
	{
		try {
			connect();
		} catch (Exception e) {
      Logger.warn(e);
      // The connect failure keeps its original as the cause. dispose runs here because the finally
      // below is never reached on this path.
      InterruptedException ie = new InterruptedException(e.getMessage());
      ie.initCause(e);
      dispose();
      throw ie;
		}
		
		try {
			super.run();
		} finally {
			dispose();
		}
	}
	
	
	public void setOwnsClient(boolean owns)
	{
		this.ownsClient = owns;
	}
	
	
	private void dispose()
	{
		// A borrowed client is left open for its owner.
		if ((client != null) && (ownsClient)) {
			client.close();
		}
	}
	

}
