/*
 * Imports documents from a ResultIterator into a MongoDB collection through the MongoCollection
 * API, as a cancellable background task. run() optionally drops and recreates the collection, then
 * loops while the source has documents and no cancel was requested. For each document it fixes the
 * _id in prepareDocument, converts it, then either replaces by _id or inserts with per-mode
 * handling of duplicate-key errors. Status, skipped records, errors wrapped in ImportException,
 * and completion go to the ImportListener2. Flags and counters are atomic so another thread can
 * poll progress or cancel.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.ErrorCategory;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;
import com.mongodb.MongoWriteException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.UpdateOptions;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.bson.types.ObjectId;

public class DocumentImporter implements BackgroundTask, Runnable
{
  private final AtomicBoolean keepRunning = new AtomicBoolean(true);
  private final AtomicBoolean started = new AtomicBoolean(false);
  private final AtomicBoolean finished = new AtomicBoolean(false);
  
  private final AtomicLong importedCount = new AtomicLong(0);
  /**
   * Holds -2 when the source gives no estimate.
   */
  private final AtomicLong expectedCount;
  
	private final MongoClient client;
	private final String databaseName;
	private final String collectionName;
  private final DuplicateHandling mode;
  private final ResultIterator source;
	
  private final ImportListener2 listener;
  
  public DocumentImporter(
  		MongoClient client,
      String databaseName,
      String collectionName,
      DuplicateHandling mode,
      ResultIterator source,
      ImportListener2 listener)
  {
  	this.client = Objects.requireNonNull(client);
  	this.databaseName = databaseName;
  	this.collectionName = collectionName;
    this.mode = mode;
    this.source = Objects.requireNonNull(source);
    this.listener = listener;
    this.expectedCount = source.estimatedCount().map(AtomicLong::new).orElse(new AtomicLong(-2));
  }
  
  /**
   * Hook run at the start of run(), just after the started flag is set.
   */
  protected void setup()
  {
  }
  
  /**
   * Hook run from the finally block, so it runs even after an error.
   */
  protected void teardown()
  {
  }
  
  @Override
  public final void run()
  {
		try {
			started.set(true);
			setup();
			MongoDatabase database = client.getDatabase(databaseName);
			MongoCollection<DBObject> companion = database.getCollection(collectionName, DBObject.class);
			// Dropping then creating leaves an empty collection, and the handle is fetched again
			// for it.
			if (mode == DuplicateHandling.DROP_EXISTING_COLLECTION) {
				companion.drop();
				database.createCollection(collectionName);
				companion = database.getCollection(collectionName, DBObject.class);
    	}
  		
			listener.showStatus("Starting import...");
			// Cancellation is checked once per document, so the document in progress is finished
			// first.
			while (source.hasNext() && keepRunning.get()) {
      	Document doc = source.next();
      	// A null from prepareDocument skips the document without counting it.
      	if ((doc = prepareDocument(doc)) == null) {
      		continue;
      	}
      	DBObject bsonDoc = DocumentConverter.toDBObject(doc);
      	
      	Object id = bsonDoc.get("_id");
      	// Replacing by _id with upsert inserts or overwrites, so no duplicate-key error arises on
      	// _id in this mode.
      	if (mode == DuplicateHandling.OVERWRITE_EXISTING) {
      		UpdateOptions upsert = new UpdateOptions();
      		upsert.upsert(true);
      		companion.replaceOne(new BasicDBObject("_id", id), bsonDoc, upsert);
      	}
      	else {
	      	try {
	      		companion.insertOne(bsonDoc);
	      	}
	      	catch (MongoWriteException e) {
	      		// Only duplicate-key write errors are handled here; others propagate to the outer
	      		// handlers.
	      		boolean duplicateKey = e.getError().getCategory() == ErrorCategory.DUPLICATE_KEY;
	      		if (!duplicateKey) {
	      			throw e;
	      		}
	      		
	      		switch (mode) {
	      			case ABORT:
	      				throw new DuplicateKeyException(this, id, e);
					
	      			// These modes retry once with a generated _id. A second clash is not caught
	      			// here and ends the import as a database error.
	      			case DROP_EXISTING_COLLECTION:
	      			case INSERT_WITH_NEW_ID_ON_CLASH:
	      			case ALWAYS_INSERT_WITH_NEW_ID:
	      				bsonDoc.put("_id", newId().getValue());
	      				companion.insertOne(bsonDoc);
	      				break;
					
	      			case SKIP:
	      				// A skipped record still reaches the increment below, so importedCount
	      				// counts documents processed rather than written.
	      				listener.skipRecord(doc);
	      				break;
					
	      			case OVERWRITE_EXISTING:
	      			default:
	      				throw e;
	      		}
	      	}
      	}
      	importedCount.incrementAndGet();
      }
			
			listener.done();
		}
		
		catch (ImportException dke) {
			// DuplicateKeyException is an ImportException and is passed on unchanged. The socket
			// and interrupted handlers must precede MongoException because those exceptions are
			// its subclasses.
			listener.reportError(dke);
		}
		catch (MongoSocketException e) {
			listener.reportError(new ImportException(this, "Connection error", e));
		}
		catch (MongoInterruptedException e) {
			listener.reportError(new ImportException(this, "Cancelled", e));
		}
		catch (MongoException e) {
			listener.reportError(new ImportException(this, "Database error", e));
		}
		catch (IllegalStateException e) {
			listener.reportError(new ImportException(this, "Connection was closed", e));
		}
		catch (Throwable e) {
			listener.reportError(new ImportException(this, "An error occurred while retrieving documents", e));
		}
		finally {
			try {
				source.close();
			}
			catch (Exception e) {
				// A close failure is reported as a further error, even after done() was already
				// called.
				listener.reportError(new ImportException(this, "Failed to close connection cursor", e));				
			}
			teardown();
      // finished is set last, after the source is closed and teardown has run.
      finished.set(true);
		}
  }
  
	
  protected Document prepareDocument(Document doc)
  {
  	if (doc == null) {
  		return null;
  	}
  	
  	// ALWAYS_INSERT_WITH_NEW_ID puts a generated _id container on every document.
  	if (mode == DuplicateHandling.ALWAYS_INSERT_WITH_NEW_ID) {
			doc.putContainer(newId());
  	}
  	
  	// A document with no _id, or one whose _id value is null, also gets a generated one.
  	if (!doc.containsField("_id") || (doc.getContainer("_id").getValue() == null)) {
			doc.putContainer(newId());
  	}
  	
  	return doc;
  }
  
  
  protected Container newId()
  {
		// The id type follows the DriverSettings strategy; OBJECT_ID and any unlisted strategy
		// produce an ObjectId value.
		switch (DriverSettings.getInstance().idStrategy()) {
	  	case  STRING_OBJECT_ID:
		    return new Container("_id", BsonType.STRING, new ObjectId().toString());

	  	case  STRING_UUID:
		    return new Container("_id", BsonType.STRING, UUID.randomUUID().toString());

	  	case UUID:
		    return new Container("_id", BsonType.BINARY, UUID.randomUUID());
		
		  case OBJECT_ID:
	    default:
		    return new Container("_id", BsonType.OBJECT_ID, new ObjectId());
		}
  }
  
  
  @Override
  public boolean hasStarted()
  {
  	return started.get();
  }
  
  @Override
  public boolean isFinished()
  {
  	return finished.get();
  }
  
  @Override
  public void cancel()
  {
  	keepRunning.set(false);
  }
  
  @Override
  public long getTotalCount()
  {
  	return expectedCount.get();
  }
  
  @Override
  public long getProcessedCount()
  {
  	return importedCount.get();
  }
}
