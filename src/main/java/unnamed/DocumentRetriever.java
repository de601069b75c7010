/*
 * Runs one find query as a background task, turning each fetched object into a Document and
 * reporting the outcome to a RetrievalListener as completed, aborted or failed. The constructors
 * either describe the query by filter, projection, sort, skip and limit, or take a cursor that is
 * already built. Each constructor mirrors those settings into the DbQuery that listeners receive.
 * Subclasses adjust the loop through shouldStop, processDocument, onSuccess and onFinalize.
 * Progress and state flags are volatile so other threads can poll them, and cancel works by
 * setting finished, which the loop checks before every document.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.Bytes;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.io.Closeable;
import java.time.Duration;
import java.time.Instant;

import org.pmw.tinylog.Logger;

/**
 * Retrieves documents from database and converts them into documents
 *
 */
public class DocumentRetriever implements BackgroundTask, Runnable {
    /**
     * Number of documents per server round trip, applied both to a cursor built in run and to a
     * supplied one.
     */
    private static final int BATCH_SIZE = 1000;

    protected final String database;
    protected final String collection;
    protected final String sourceName;
    protected final DBObject query;
    protected final DBObject keys;
    protected final DBObject sort;
    protected final MongoClient mongoClient;

    /**
     * A limit of 0 means no limit, because run applies limit only when it is positive; skip is
     * applied only when positive as well.
     */
    protected int skip = 0;
    protected int limit = 0;
    /**
     * Offset for numbering document names: with docCount 20 the first document is named "(21) {_id
     * : ...}".
     */
    protected int docCount = 0;
    protected RetrievalListener listener;

    /**
     * Holds limit when limit is positive, the server count when countFirst is set, and otherwise
     * -2, meaning the total is unknown.
     */
    protected volatile long totalCount = 0L;
    /**
     * Reset to 0 by run and raised only after a document has passed processDocument.
     */
    protected volatile long processedCount = 0L;

    /**
     * Null until run builds one, unless the cursor constructor supplied it; closeCursor sets it
     * back to null.
     */
    protected DBCursor cursor = null;

    protected DbQuery dbQuery;
    /**
     * run clears finished when it starts, so a cancel made before run begins is overwritten;
     * finished is set again in every exit path.
     */
    protected volatile boolean started = false;
    protected volatile boolean finished = false;
    protected boolean storeDocuments = true;
    /**
     * When false, no Document is built and processDocument receives null for doc.
     */
    protected boolean buildDocuments = true;
    protected boolean noCursorTimeout = false;
    /**
     * When set and limit is 0, run spends an extra count call to fill totalCount instead of using
     * -2.
     */
    protected boolean countFirst = false;

    /**
     * Used only to format the _id inside document names.
     */
    protected DocumentConverter converter = new DocumentConverter();

    public void setListener(RetrievalListener listener) {
        this.listener = listener;
    }

    public DbQuery getState() {
        return dbQuery;
    }

    /**
     * The hint stored on dbQuery is sourceName, and it appears after the @ in every error message.
     */
    public DocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, BasicDBObject query, BasicDBObject keys,
            BasicDBObject sort, int skip, int limit, int docCount, RetrievalListener listener) {
        this.mongoClient = mongoClient;
        this.sourceName = sourceName;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.keys = keys;
        this.sort = sort;
        this.skip = skip;
        this.limit = limit;
        this.docCount = docCount;
        this.listener = listener;

        this.dbQuery = new NonEmptyDocument(query, keys, sort);
        this.dbQuery.setSkip(skip);
        this.dbQuery.setLimit(limit);
        this.dbQuery.setDatabase(database);
        this.dbQuery.setCollection(collection);
        this.dbQuery.setHint(sourceName);
    }

    /**
     * Skip, limit, filter and projection are read back from the cursor. With a null cursor, run
     * builds one from an empty filter and projection, with skip and limit left at 0. Sort is
     * always null on this path.
     */
    public DocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, DBCursor cursor, RetrievalListener listener) {
        this.mongoClient = mongoClient;
        this.cursor = cursor;
        if (cursor != null) {
            this.query = cursor.getQuery();
            this.skip = CursorOptions.getSkip(cursor);
            this.keys = cursor.getKeysWanted();
            this.limit = cursor.getLimit();
        }
        else {
            this.query = new BasicDBObject();
            this.keys = new BasicDBObject();
        }
        this.sourceName = sourceName;
        this.database = database;
        this.collection = collection;
        this.sort = null;
        this.docCount = 0;
        this.listener = listener;

        this.dbQuery = new NonEmptyDocument(query, keys, sort);
        this.dbQuery.setSkip(skip);
        this.dbQuery.setLimit(limit);
        this.dbQuery.setDatabase(database);
        this.dbQuery.setCollection(collection);
        this.dbQuery.setHint(sourceName);
    }

    /**
     * Skip, limit and docCount keep their default of 0.
     */
    protected DocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, BasicDBObject query, BasicDBObject keys,
            BasicDBObject sort, RetrievalListener listener) {
        this.mongoClient = mongoClient;
        this.sourceName = sourceName;
        this.database = database;
        this.collection = collection;
        this.query = query;
        this.keys = keys;
        this.sort = sort;
        this.listener = listener;

        this.dbQuery = new NonEmptyDocument(query, keys, sort);
        this.dbQuery.setSkip(0);
        this.dbQuery.setLimit(0);
        this.dbQuery.setDatabase(database);
        this.dbQuery.setCollection(collection);
        this.dbQuery.setHint(sourceName);
    }

    @Override
    public void run() {
        boolean wasAborted = false;
        int docIndex = this.docCount;
        // A one-element array lets the hooks return an error message alongside their boolean
        // result.
        String[] err = new String[1];
        started = true;
        finished = false;
        processedCount = 0L;

        Instant startTime = Instant.now();
        try {

            if (cursor == null) {
                cursor = mongoClient.getDB(database).getCollection(collection).find(query, keys);
                dbQuery.setSkip(skip);
                if (skip > 0) {
                    cursor = cursor.skip(skip);
                }
                if (sort instanceof BasicDBObject && ((BasicDBObject) sort).size() > 0) {
                    cursor = cursor.sort(sort);
                }
                else {
                    cursor = cursor.sort(sort);
                }
                // For example, a limit of 50 caps the cursor and sets totalCount to 50, even if
                // fewer documents match.
                if (limit > 0) {
                    cursor = cursor.limit(limit);
                    totalCount = limit;
                }
                else {
                    if (countFirst) {
                        totalCount = cursor.count();
                    }
                    else {
                        totalCount = -2L;
                    }
                }
                cursor.batchSize(BATCH_SIZE);

                // The option is tested by calling hasNext, which sends the first request. If that
                // throws, the cursor's earlier options are restored and retrieval continues
                // without the option.
                if (noCursorTimeout) {
                    Logger.debug("Adding cursor options: noCursorTimeout");
                    int prevOptions = cursor.getOptions();
                    cursor.addOption(Bytes.QUERYOPTION_NOTIMEOUT);
                    boolean success;
                    try {
                        cursor.hasNext();
                        success = true;
                    }
                    catch (Exception e) {
                        success = false;
                        Logger.warn(e, "Not using option 'noCursorTimeout' since not supported for current query.");
                    }
                    if (!success) {
                        cursor.resetOptions();
                        cursor.setOptions(prevOptions);
                    }
                }
            }
            else {
                // For a supplied cursor, totalCount is the cursor's limit, which is 0 when that
                // cursor has no limit.
                totalCount = limit;
                cursor.batchSize(BATCH_SIZE);
            }
            dbQuery.setCursor(cursor);
            while (true) {
                // Checked before every fetch, so a cancel or interrupt takes effect between
                // documents and leads to onAborted instead of onFailed.
                if (Thread.currentThread().isInterrupted() || finished) {
                    wasAborted = true;
                    break;
                }
                // An exhausted cursor is closed, detached from dbQuery and the query is marked
                // finished.
                if (!cursor.hasNext()) {
                    closeCursor();
                    dbQuery.setCursor((Closeable) null);
                    dbQuery.setFinished(true);
                    break;
                }
                else if (shouldStop()) {
                    if (!cursor.hasNext()) {
                        closeCursor();
                        dbQuery.setCursor((Closeable) null);
                    }
                    break;
                }

                DBObject dbObj = cursor.next();
                dbQuery.incrementRemaining();

                Document doc = null;
                docIndex++;
                // The name is set after addResult, so a stored document receives its "(n) {_id :
                // ...}" name as well.
                if (buildDocuments) {
                    doc = DocumentConverter.toDocument(dbObj, "");
                    if (storeDocuments) {
                        dbQuery.addResult(doc);
                    }

                    doc.setName("(" + docIndex + ") {_id : " + converter.formatValue(doc.getId()) + "}");
                }

                // On a false result, the listener gets the hook's message, and the finally block
                // still runs onFinalize.
                if (!processDocument(doc, dbObj, err)) {
                    listener.onFailed(dbQuery, err[0], false);
                    return;
                }
                dbQuery.nextBatch();
                processedCount++;
            }
            // Also reached after an abort breaks the loop, so onSuccess runs before onAborted is
            // reported.
            if (!onSuccess(err)) {
                listener.onFailed(dbQuery, err[0], false);
                return;
            }
        }
        catch (MongoSocketException e) {

            String errorMessage = "[" + dbQuery.getDatabase() + "." + dbQuery.getCollection() + "@" + dbQuery.getHint() + "] Connection error!\n"
                    + e.getMessage();
            listener.onFailed(dbQuery, errorMessage, true);
            return;
        }
        catch (MongoInterruptedException e) {
            wasAborted = true;
        }
        catch (MongoException e) {
            String errorMessage = "[" + dbQuery.getDatabase() + "." + dbQuery.getCollection() + "@" + dbQuery.getHint() + "] Database error!\n"
                    + e.getMessage();
            listener.onFailed(dbQuery, errorMessage, false);
            return;
        }
        catch (IllegalStateException e) {
            Logger.error(e, "Unexpected error");
            String errorMessage = "[" + dbQuery.getDatabase() + "." + dbQuery.getCollection() + "@" + dbQuery.getHint() + "] : Connection was closed!\n"
                    + e.getMessage();
            listener.onFailed(dbQuery, errorMessage, true);
            return;
        }
        catch (Exception e) {
            Logger.error(e, "Unexpected error");
            String errorMessage = "[" + dbQuery.getDatabase() + "." + dbQuery.getCollection() + "@" + dbQuery.getHint()
                    + "] : An error occurred while retrieving documents!\n\n" + e.getMessage();
            listener.onFailed(dbQuery, errorMessage, false);
            return;
        }
        finally {
            // Runs on every path, including the returns above. The total recorded is the number of
            // documents processed, not totalCount. If onFinalize fails, onFailed is called even
            // when a failure was already reported.
            dbQuery.setTotal((int) processedCount);
            Logger.debug("DocumentRetriever finished");
            finished = true;

            if (!onFinalize(err)) {
                listener.onFailed(dbQuery, err[0], false);
                return;
            }
        }

        if (wasAborted) {
            listener.onAborted(dbQuery);
            return;
        }

        // The elapsed time is recorded only when the run was not aborted and no error was
        // reported.
        dbQuery.setMaxTime(Duration.between(startTime, Instant.now()));

        completed();
    }

    /**
     * The default never stops early, so the loop ends only when the cursor is exhausted or the run
     * is cancelled.
     */
    protected boolean shouldStop() {
        return false;
    }

    public void setStoreDocuments(boolean storeDocuments) {
        this.storeDocuments = storeDocuments;
    }

    /**
     * Errors from close are ignored, and the field is nulled so that a second call does nothing.
     */
    protected void closeCursor() {
        if (cursor != null) {
            try {
                Logger.debug("Closing DocumentRetriever cursor");
                cursor.close();
            }
            catch (Exception ignore) {
            }
            cursor = null;
        }
    }

    protected void completed() {
        listener.onCompleted(dbQuery);
    }

    /**
     * Sub-classes can overwrite this method to react on document insertion
     *
     * @param doc converted document, or null when documents are not built
     * @param dbObj raw database object
     * @param error receives the error message when false is returned
     * @return false to stop with an error
     */
    protected boolean processDocument(Document doc, DBObject dbObj, String[] error) {
        return true;
    }

    /**
     * Sub-classes can overwrite this method to react on success
     *
     * @param error receives the error message when false is returned
     * @return false to report an error
     */
    protected boolean onSuccess(String[] error) {
        return true;
    }

    /**
     * Sub-classes can overwrite this method to react when the retrieval ends
     *
     * @param error receives the error message when false is returned
     * @return false to report an error
     */
    protected boolean onFinalize(String[] error) {
        return true;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void cancel() {
        // Only sets the flag; the loop notices it at its next check, not inside a driver call that
        // is waiting.
        finished = true;
    }

    @Override
    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public long getProcessedCount() {
        return processedCount;
    }

}
