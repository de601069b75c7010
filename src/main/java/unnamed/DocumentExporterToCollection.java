/*
 * Copies documents streamed by the DocumentRetriever pipeline into a target collection, optionally
 * truncating or dropping it first and copying its indexes. processDocument buffers each document.
 * Full batches (1000 documents, or over 8 MiB of encoded BSON) are inserted by unordered bulk
 * writes on a small thread pool, and their futures are chained into writeFuture so the first error
 * message flows forward. onSuccess waits for that chain and writes the remainder. Bulk failures
 * are split into duplicate-key clashes, handled by the chosen DuplicateHandling, and other errors
 * that stop the copy.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteError;
import com.mongodb.BulkWriteException;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;
import com.mongodb.WriteConcern;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.BasicBSONEncoder;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

public class DocumentExporterToCollection extends DocumentRetriever {

	protected ServerConnection targetConnection;
	protected String targetDatabase;
	protected String targetCollection;
	protected DuplicateHandling duplicateHandling;
	protected boolean truncate;
	
	protected com.mongodb.DB targetDb = null;
	protected DBCollection targetDbCollection = null;
	protected MongoClient targetClient;
	protected boolean closeTarget;
	protected ConnectionManager connectionManager;
	protected boolean copyIndices = false;
	
	/**
	 * Earliest write error message. It is read and written only through the synchronized accessors
	 * because chained future stages may complete on pool threads.
	 */
	private Optional firstError = Optional.empty();
	/**
	 * Chain of all submitted batches; each stage yields an empty Optional on success or an error
	 * message.
	 */
	CompletableFuture writeFuture = null;
	/**
	 * Documents not yet submitted. queueWrite hands the whole list to a batch task and starts a
	 * new one, so a submitted list is never added to again.
	 */
	private ArrayList pendingDocs = new ArrayList();
	private BasicBSONEncoder bsonEncoder = new BasicBSONEncoder();
	/**
	 * Encoded size of the documents counted since the last batch was cut; reset to 0 when a batch
	 * is submitted or flushed.
	 */
	private int pendingBytes = 0;
	private ThreadPoolExecutor writeExecutor = null;
	
	public DocumentExporterToCollection(
			com.mongodb.MongoClient mongoClient, 
			String srcConnectionName, 
			String srcDatabaseName, 
			String srcCollectionName, 
			BasicDBObject queryObject, 
			BasicDBObject fieldsObject, 
			BasicDBObject sortObject, 
			int skip, 
			int limit, 
			ServerConnection targetConnection, 
			String targetDatabase, 
			String targetCollection,
			boolean closeTarget,
			DuplicateHandling duplicateHandling,
			RetrievalListener listener,
			ConnectionManager connManager) {
		super(mongoClient, srcConnectionName, srcDatabaseName, srcCollectionName, queryObject, fieldsObject, sortObject, skip, limit, 0, listener);
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.closeTarget = closeTarget;
		this.duplicateHandling = duplicateHandling;
		this.truncate = false;
		this.connectionManager = connManager;
		this.storeDocuments = false;
		this.buildDocuments = false;
		
		initExecutor();
	}
	
	public DocumentExporterToCollection(
			com.mongodb.MongoClient mongoClient, 
			String srcConnectionName, 
			String srcDatabaseName, 
			String srcCollectionName, 
			DBCursor srcCursor, 
			ServerConnection targetConnection, 
			String targetDatabase, 
			String targetCollection, 
			boolean closeTarget, 
			DuplicateHandling duplicateHandling, 
			RetrievalListener listener, 
			ConnectionManager connManager) {
		super(mongoClient, srcConnectionName, srcDatabaseName, srcCollectionName, srcCursor, listener);
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.closeTarget = closeTarget;
		this.duplicateHandling = duplicateHandling;
		this.truncate = false;
		this.connectionManager = connManager;
		this.storeDocuments = false;
		this.buildDocuments = false;
		this.copyIndices = false;
		
		initExecutor();
	}

	public DocumentExporterToCollection(
			ServerConnection srcConnection, 
			String srcDatabaseName, 
			String srcCollectionName, 
			ServerConnection targetConnection, 
			String targetDatabase, 
			String targetCollection, 
			boolean closeTarget, 
			boolean truncate, 
			DuplicateHandling duplicateHandling, 
			RetrievalListener listener, 
			ConnectionManager connManager, boolean copyIndices) {
		super((MongoClient)srcConnection.getClient(), srcConnection.describe(), srcDatabaseName, srcCollectionName, null, listener);
		this.targetConnection = targetConnection;
		this.targetDatabase = targetDatabase;
		this.targetCollection = targetCollection;
		this.closeTarget = closeTarget;
		this.duplicateHandling = duplicateHandling;
		this.truncate = truncate;
		this.connectionManager = connManager;
		this.storeDocuments = false;
		this.buildDocuments = false;
		this.copyIndices = copyIndices;
		
		initExecutor();
	}
	
	void initExecutor() {
		// The pool size is one less than the processor count, clamped to 1..3: 8 processors give
		// 7, capped to 3, and 2 processors give 1.
		int numThreads = Runtime.getRuntime().availableProcessors() - 1;
		if (numThreads < 1) {
			numThreads = 1;
		} else if (numThreads > 3) {
			numThreads = 3;
		}
		
		// A SynchronousQueue holds no waiting tasks, so when every pool thread is busy
		// CallerRunsPolicy runs the batch on the submitting thread. This throttles reading to the
		// speed of writing.
		writeExecutor = new ThreadPoolExecutor(numThreads, numThreads, 0L, 
				TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), 
				r -> new NamedThread(r, "Acme bulk insertion thread"), new ThreadPoolExecutor.CallerRunsPolicy());
		// Starting from an already completed empty result gives the first thenCombine something to
		// join. exceptionally turns a thrown exception into its message.
		writeFuture = CompletableFuture.completedFuture(Optional.empty());
		writeFuture = writeFuture.exceptionally((Function<Throwable, Optional>) e -> Optional.of(e.getMessage()));
	}
	
	private synchronized void setFirstError(Optional err) {
		firstError = err;
	}

	/**
	 * Only the first error is kept; later ones are dropped. synchronized makes the check and the
	 * set one step.
	 */
	private synchronized void recordFirstError(final Optional err) {
		if (!firstError.isPresent()) {
			setFirstError(err);
		}
	}
	
	private synchronized Optional getFirstError() {
		return firstError;
	}
	
	@Override
	public void run() {
		// connectTarget reports its own failures to the listener, so run only has to stop.
		if (!connectTarget()) {
			return;
		}
		
		if (truncate) {
			try {
				// An empty query removes every document but keeps the collection and its indexes.
				targetDbCollection.remove(new BasicDBObject());
			} catch (Exception e) {
				String error = "An error occurred while trying to truncate target collection";
				Logger.error(e, error);
				listener.onFailed(dbQuery, error, false);
				onFinalize(null);
				return;
			}
		}
		
		// Indexes are copied before any document is written. A failure stops the whole copy.
		if (copyIndices) {
			listener.onProgress("Copying indices", 0);
			try {
				copyIndexes(
						mongoClient, database, collection, 
						(MongoClient)targetConnection.getClient(), targetDatabase, targetCollection);
			} catch (Exception e) {
				String error = "An error occurred while trying to copy indices: " + e.getMessage();
				listener.onProgress("", 0);
				Logger.error(e, error);
				listener.onFailed(dbQuery, error, false);
				onFinalize(null);
				return;
			}
			listener.onProgress("", 0);
		}
		
		countFirst = true;
		noCursorTimeout = true;
		// writeFuture is reset to a completed empty result before the base run starts streaming
		// documents into processDocument.
		writeFuture = CompletableFuture.completedFuture(Optional.empty());
		super.run();
	}
	
	protected boolean connectTarget() {
		try {
			targetClient = (MongoClient)targetConnection.getClient();
			targetDb = targetClient.getDB(targetDatabase);
			// With DROP_EXISTING_COLLECTION the old target is dropped here. The handle fetched
			// below refers to a collection that the first insert creates again.
			if (duplicateHandling == DuplicateHandling.DROP_EXISTING_COLLECTION) {
				if (targetDb.collectionExists(targetCollection)) {
					DBCollection c = targetDb.getCollection(targetCollection);
					c.drop();
				}
			}
			targetDbCollection = targetDb.getCollection(targetCollection);
			return true;
		} catch (MongoSocketException e) {
			String error = "Connection error to target database!\n" + e.getMessage();
			listener.onFailed(dbQuery, error, true);
			onFinalize(null);
			return false;
		} catch (MongoException e) {
			String error = "Target database error!\n" + e.getMessage();
			listener.onFailed(dbQuery, error, false);
			onFinalize(null);
			return false;
		} catch (IllegalStateException e) {
			String error = "Connection to target database was closed!";
			listener.onFailed(dbQuery, error, true);
			return false;
		} catch (Exception e) {
			String error = "An error occurred while connecting to target database";
			Logger.error(e, error);
			listener.onFailed(dbQuery, error, false);
			onFinalize(null);
			return false;
		}
	}
	
	@Override
	protected boolean processDocument(Document doc, DBObject dbObj, String[] err) {
		// Once any batch has failed, the next document stops retrieval with that message in
		// err[0]. writeFuture is replaced so a later wait on it does not report the same error
		// again.
		if (getFirstError().isPresent()) {
			err[0] = (String)getFirstError().get();
			writeFuture = CompletableFuture.completedFuture(Optional.empty());
			return false;
		}
		// assign a new id when required or when the document has none
		if (duplicateHandling == DuplicateHandling.ALWAYS_INSERT_WITH_NEW_ID || !dbObj.containsField("_id")) {
			dbObj.put("_id", new ObjectId());
		}
		// documents whose _id is null are skipped
		if (dbObj.containsField("_id") && dbObj.get("_id") == null) {
			dbQuery.incrementRequestCount();
			return true;
		}
		// Expand partial objects into ordinary documents.
		if (dbObj.isPartialObject() && dbObj instanceof BasicDBObject) {
			dbObj = new BasicDBObject((BasicDBObject)dbObj);
		}
		
		// The future completes with the result of a batch cut by this call, or is already complete
		// and empty when no batch was submitted.
		CompletableFuture future = queueWrite(dbObj);
		// thenCombine waits for both the chain so far and this batch. An error already in the
		// chain is recorded and kept; otherwise this batch's result becomes the chain's result.
		// For example, if batch 1 fails with "X" and batch 2 succeeds, the chain yields "X". This
		// batch's own error is recorded at the next combine.
		writeFuture = writeFuture.thenCombine(future, (BiFunction<Optional, Optional, Optional>) (prev, cur) -> {
			if (prev.isPresent()) {
				recordFirstError(prev);
				return prev;
			} else {
				return cur;
			}
		}).exceptionally((Function<Throwable, Optional>) e -> Optional.of(e.getMessage()));
		return true;
	}
	
	@Override
	protected boolean onSuccess(String[] err) {
		// join blocks until every queued batch has finished. Only when none failed are the
		// still-buffered documents written synchronously by flushWrites. The AtomicBoolean lets
		// the lambda report back, and err must be non-null.
		AtomicBoolean failed = new AtomicBoolean(false);
		writeFuture.thenAccept((Consumer<Optional>) error -> {
			if (error.isPresent()) {
				failed.set(true);
				err[0] = (String)error.get();
			} else {
				error = flushWrites();
				if (error.isPresent()) {
					failed.set(true);
					err[0] = (String)error.get();
				}
			}
		}).join();
		return !failed.get();
	}
	
	@Override
	protected boolean onFinalize(String[] err) {
		closeCursor();
		// shutdown lets batches already submitted finish but accepts no new ones. err is never
		// read here, so callers may pass null.
		writeExecutor.shutdown();
		if (closeTarget && connectionManager != null) {
			Logger.debug("DocumentExporterToCollection: closing target connection");
			connectionManager.disconnect(targetConnection);
		}
		return true;
	}
	
	/**
	 * Indexes are matched by name only, so a source index whose name already exists on the target
	 * is skipped even if its keys differ. Version 2 is requested when the target's effective
	 * version is 3.4 or later. If the target rejects it with a featureCompatibilityVersion error,
	 * this index and all later ones use version 1. Other errors propagate, leaving the indexes
	 * created so far in place.
	 */
	public void copyIndexes(MongoClient srcClient, String srcDb, String srcColl, 
			MongoClient dstClient, String dstDb, String dstColl) {
		DBCollection srcDbCollection = srcClient.getDB(srcDb).getCollection(srcColl);
		DBCollection dstDbCollection = dstClient.getDB(dstDb).getCollection(dstColl);

		Set dstIndices = dstDbCollection.getIndexInfo().stream()
				.map(o -> o.get("name"))
				.collect(Collectors.toSet());
		Logger.debug("Already existing indexes: {0}", dstIndices);
		List<DBObject> indices = srcDbCollection.getIndexInfo().stream().filter(o -> {
			return !dstIndices.contains(o.get("name"));
		}).collect(Collectors.toList());
		
		int version = 1;
		if (targetConnection.isEffectiveVersionOrLater(3, 4)) {
			version = 2; 
		}
		for (DBObject index : indices) {
			try {
				createIndex(dstDbCollection, index, version);
			} catch (Exception e) {
				if (e.getMessage().contains("featureCompatibilityVersion") && version > 1) {
					Logger.debug(e, "failed to create an index with version {0}, downgrading to version 1 and retrying", version);
					version = 1;
					createIndex(dstDbCollection, index, version);
				} else {
					throw e;
				}
			}
		}
	}
	
	private void createIndex(DBCollection collection, DBObject index, int version) {

		IndexSpec indexSpec = buildIndexSpec(index, version);
		// A null spec means the index has no usable keys, and nothing is created.
		if (indexSpec != null) {
			collection.createIndex(
					DocumentConverter.toDbObject(indexSpec.getKeys()), 
					DocumentConverter.toDbObject(indexSpec.getOptions())
					);
		}
	}
	
	/**
	 * Turns an index info document into keys and options for createIndex. The stored "v" is
	 * overwritten with the chosen version. A 2dsphere version of 3 is removed, and on servers
	 * older than 2.6 any other numeric 2dsphere version becomes 1. Whatever remains after removing
	 * "key" and "ns" becomes the options, so name, unique, weights and similar settings pass
	 * through unchanged.
	 */
	private IndexSpec buildIndexSpec(DBObject index, int version) {
		boolean autoIndexId = true;
		Document doc = DocumentConverter.toDocument(index, "");
		Container keys = doc.getField("key");
		Container fldVersion = doc.getField("v");
		if (fldVersion != null) {
			fldVersion.setValue(new Integer(version));
		}
		Container ver2dsphere = doc.getField("2dsphereIndexVersion"); // geoJSON indexes only
		if (ver2dsphere != null) {
			Object v = doc.getFieldValue("2dsphereIndexVersion");
			if (v instanceof Number) {
				int ver = ((Number)v).intValue();
				if (ver == 3) {
					doc.removeField("2dsphereIndexVersion");
				} else if (!targetConnection.isServerVersionOrLater(2, 6)) {
					ver2dsphere.setValue(new Integer(1));
				}
			}
		}
		IndexSpec indexSpec = new IndexSpec();
		if (keys instanceof ContainerFieldCopy) {
			List<Container> flds = ((ContainerFieldCopy)keys).getFields();
			// For an index on _id alone, autoIndexId becomes false on servers at 3.3 or later and
			// stays true otherwise.
			if (flds.size() == 1 && "_id".equals(flds.get(0).getName())) {
				autoIndexId = !targetConnection.isServerVersionOrLater(3, 3);
			}
			boolean ftsIndex = false;
			// A text index is stored with placeholder keys _fts:"text" and _ftsx. Those two are
			// replaced by one name:"text" key per weights field, which relies on _ftsx directly
			// following _fts. For example, [_fts, _ftsx] at i=1 with weights title and body
			// becomes [_fts, _ftsx, title, body], then [_fts, title, body], then [title, body].
			for (int i = 0; i < flds.size(); i++) {
				Container field = flds.get(i);
				if (field.getName().equals("_fts") && field.getValue().equals("text")) {
					ftsIndex = true;
					continue;
				}
				if (ftsIndex && field.getName().equals("_ftsx")) {
					Container weights = doc.getField("weights");
					if (weights instanceof ContainerFieldCopy) {
						int k = 0;
						for (Container wfld : ((ContainerFieldCopy)weights).getFields()) {
							Container ffield = new Container(keys, wfld.getName(), BsonType.STRING, "text");
							flds.add(k + i + 1, ffield);
							k++;
						}
						
					}
					flds.remove(i);
					flds.remove(i - 1);
					break;
				}
			}
			if (!((ContainerFieldCopy)keys).hasChildren()) {
				// skip empty keys
				return null;
			}
			indexSpec.setKeys(new Document((ContainerFieldCopy)keys));
		}
		if (keys != null) {
			doc.remove(keys);
		}
		// "ns" names the source namespace and is dropped so it is not passed as an option.
		doc.removeField("ns");
		indexSpec.setOptions(doc);
		indexSpec.setFlag(autoIndexId);
		
		
		ValueWriter writer = FormatterFactory.getJsonWriter();
		Logger.debug("creating index: {0}", writer.serialize(doc));
		return indexSpec;
	}
	
	private CompletableFuture queueWrite(DBObject doc) {
		// The batch is cut before the current document is added, so a batch holds the documents
		// queued earlier, and this one starts the next list. When the 1001st document arrives, the
		// 1000 waiting documents are submitted and it begins a new batch.
		int batchSize = 1000;
		int batchSizeBytes = 8 * 1024 * 1024;
		
		CompletableFuture future = CompletableFuture.completedFuture(Optional.empty());
		try {
			byte[] bytes = bsonEncoder.encode(doc);
			pendingBytes += bytes.length;
		} catch (IllegalArgumentException e) {
			// done() clears the encoder after the failed encode; if even that throws, a new
			// encoder replaces it.
			pendingBytes += batchSizeBytes; // will cause docs to be written immediately
			try {
				bsonEncoder.done();
			} catch (Throwable iae) {
				bsonEncoder = new BasicBSONEncoder();
			}
		}

		if (pendingDocs.size() == batchSize || pendingBytes > batchSizeBytes) {
			List batch = pendingDocs;
			pendingDocs = new ArrayList();
			pendingBytes = 0;

			// The task catches its own exceptions and returns them as a message, so the future
			// normally completes with a value rather than failing.
			future = CompletableFuture.supplyAsync(() -> {
				// write batch
				Optional result = Optional.empty();
				BulkWriteOperation bulkWrite = targetDbCollection.initializeUnorderedBulkOperation();
				batch.forEach(b -> bulkWrite.insert((DBObject)b));
				Logger.debug("Submitting bulkWrite operation");
				String error = "";
				try {
					// ACKNOWLEDGED makes execute wait for the server's reply, so write errors
					// surface here rather than being lost.
					bulkWrite.execute(WriteConcern.ACKNOWLEDGED);
				} catch (BulkWriteException e) {
					// In an unordered bulk write the other documents are still inserted; the
					// exception lists only the failed ones, each with its index in the batch.
					result = handleBulkError(e, batch);
				} catch (MongoSocketException e) {
					error = "Connection error to target database!\n" + e.getMessage();
				} catch (MongoException e) {
					error = "Target database error!\n" + e.getMessage();
				} catch (IllegalStateException e) {
					error = "Connection to target database was closed!";
				} catch (Exception e) {
					error = "An error occurred while writing to target database:\n" + e.getMessage();
				}
				if (!error.isEmpty()) {
					result = Optional.of(error);
				}
				return result;
			}, writeExecutor);
		}
		
		pendingDocs.add(doc);
		return future;
	}
	
	/**
	 * Writes the leftover buffered documents synchronously with the same error mapping as a batch
	 * task. finally empties the buffer whether or not the write succeeded.
	 */
	private Optional flushWrites() {
		Optional result = Optional.empty();

		if (!pendingDocs.isEmpty()) {
			BulkWriteOperation bulkWrite = targetDbCollection.initializeUnorderedBulkOperation();
			pendingDocs.forEach(b -> bulkWrite.insert((DBObject)b));
			String error = "";
			try {
				bulkWrite.execute(WriteConcern.ACKNOWLEDGED);
			} catch (BulkWriteException e) {
				result = handleBulkError(e, pendingDocs);
			} catch (MongoSocketException e) {
				error = "Connection error to target database!\n" + e.getMessage();
			} catch (MongoException e) {
				error = "Target database error!\n" + e.getMessage();
			} catch (IllegalStateException e) {
				error = "Connection to target database was closed!";
			} catch (Exception e) {
				error = "An error occurred while writing to target database:\n" + e.getMessage();
			} finally {
				pendingDocs.clear();
				pendingBytes = 0;
			}
			if (!error.isEmpty()) {
				result = Optional.of(error);
			}
		}
		return result;
	}
	
	/**
	 * Any error other than a duplicate key wins, even when duplicates are also present. Otherwise
	 * each error's index maps back to its document in docs, which works because a submitted list
	 * is not reordered. Any exception while doing this falls back to the bulk exception's own
	 * message.
	 */
	private Optional handleBulkError(BulkWriteException e, List docs) {
		Optional result = Optional.empty();
		try {
			List errors;
			// find any errors except duplicates
	    	Optional nonDuplicate = e.getWriteErrors().stream()
	    			.filter(err -> err.getCode() != 11000)
	    			.findFirst();
	    	// if any non-duplicate error is found, processing is stopped
	    	if (nonDuplicate.isPresent()) {
	    		result = Optional.of(((BulkWriteError)nonDuplicate.get()).getMessage());
	    	} else {
		    	// if duplicates present
		    	errors = e.getWriteErrors().stream()
		    			.map(err -> (DBObject)docs.get(err.getIndex()))
		    			.collect(Collectors.toList());
		    	result = handleDuplicates(errors);
	    	} 
		} catch (Throwable t) {
			result = Optional.of(e.getMessage());
		}
		return result;
	}
	
	/**
	 * ABORT reports the first clashing _id. SKIP counts each duplicate as handled and writes
	 * nothing. OVERWRITE_EXISTING replaces each target document that has the same _id.
	 * INSERT_WITH_NEW_ID_ON_CLASH gives the duplicates fresh ids and inserts them again.
	 */
	private Optional handleDuplicates(List duplicates) {
		Optional result = Optional.empty();
		if (duplicates.isEmpty()) {
			return result;
		}

		if (duplicateHandling == DuplicateHandling.ABORT) {
			return Optional.of("The target collection already contains object with _id:\n" 
					+ ((DBObject)duplicates.get(0)).get("_id").toString());
		}
		
		if (duplicateHandling != DuplicateHandling.OVERWRITE_EXISTING) {
			if (duplicateHandling == DuplicateHandling.SKIP) {
				duplicates.forEach(d -> {
					dbQuery.incrementRequestCount();
				});
				return result;
			} else if (duplicateHandling == DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH) {
				// generate new ids
				duplicates.forEach(d -> ((DBObject)d).put("_id", new ObjectId()));
			}
		}
		// another bulk write: replace existing documents or insert with new ids
		BulkWriteOperation bulkWrite = targetDbCollection.initializeUnorderedBulkOperation();
		if (duplicateHandling == DuplicateHandling.OVERWRITE_EXISTING) {
			duplicates.forEach(d -> {
				bulkWrite.find(new BasicDBObject("_id", ((DBObject)d).get("_id"))).replaceOne((DBObject)d);
			});
		} else if (duplicateHandling == DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH) {
			duplicates.forEach(d -> bulkWrite.insert((DBObject)d));
		}
		// Errors in this second write, including new clashes, are returned as a message and are
		// not retried.
		try {
			bulkWrite.execute(WriteConcern.ACKNOWLEDGED);
		} catch (Throwable e) {
			return Optional.of(e.getMessage());
		}
		return result;
	}
}
