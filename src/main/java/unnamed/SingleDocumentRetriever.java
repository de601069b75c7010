/*
 * Loads at most one document with findOne, stores it in the DbQuery as a FIND_ONE result, and
 * reports to the listener with the same messages DocumentRetriever uses. No cursor is opened, and
 * the query runs on whichever thread calls run. processedCount becomes 1 whenever findOne returns,
 * even when nothing matched, while the stored total separates 0 from 1.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.time.Duration;
import java.time.Instant;

import org.pmw.tinylog.Logger;

/**
 * Runnable class that loads at most 1 document
 *
 */
public class SingleDocumentRetriever extends DocumentRetriever {

    public SingleDocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, BasicDBObject query, BasicDBObject keys,
            RetrievalListener listener) {
        // Sort is null, and skip, limit and docCount stay 0, so the document is named "(1) {_id :
        // ...}".
        super(mongoClient, sourceName, database, collection, query, keys, null, listener);
        this.dbQuery.setDepth(0);
        this.dbQuery.setBatchSize(0);
        this.dbQuery.setResultType(ResultType.FIND_ONE);
    }

    @Override
    public void run() {
        // This local converter hides the field and is used only to format the _id in the name.
        DocumentConverter converter = new DocumentConverter();
        started = true;
        finished = false;
        processedCount = 0L;
        boolean wasAborted = false;
        int docIndex = this.docCount;
        String[] err = new String[1];

        Instant startTime = Instant.now();
        try {
            // Skip 0 and limit 1 are recorded on the DbQuery only; findOne is called without them.
            dbQuery.setSkip(0);
            dbQuery.setLimit(1);
            // findOne returns null when nothing matches. The result count, 0 or 1, is stored
            // through setTotal.
            DBObject dbObj = mongoClient.getDB(database).getCollection(collection).findOne(query, keys);
            if (dbObj == null) {
                dbQuery.setTotal(0L);
            }
            else {
                dbQuery.setTotal(1L);
                Document doc = null;
                docIndex++;
                doc = DocumentConverter.toDocument(dbObj, "");
                dbQuery.addResult(doc);
                doc.setName("(" + docIndex + ") {_id : " + converter.formatValue(doc.getId()) + "}");
                // Subclass hooks still see the single document, and a false result is reported as
                // a failure.
                if (!processDocument(doc, dbObj, err)) {
                    listener.onFailed(dbQuery, err[0], false);
                    return;
                }
                dbQuery.nextBatch();
            }
            processedCount++;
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
            Logger.debug("OneDocumentRetriever finished");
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

        dbQuery.setMaxTime(Duration.between(startTime, Instant.now()));

        listener.onCompleted(dbQuery);
    }

    /**
     * The cursor field is null on this path unless something else assigned it, in which case
     * closeCursor does nothing.
     */
    @Override
    protected boolean onFinalize(String[] error) {
        closeCursor();
        return super.onFinalize(error);
    }

}
