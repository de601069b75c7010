/*
 * Starts each schema scan on a new named thread, either as a fixed-size sample or as a live scan.
 * The latest thread and retriever are kept so that cancel can stop them. Both scans pass no filter
 * or projection and sort by _id descending, so the highest _id values come first. scanFinished is
 * cleared when a scan starts and set by the listener when it ends.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;

import java.util.Collection;

/**
 * Scans MongoDB collection and creates scheme for it
 *
 */
public class SchemaScannerMongoDB extends SchemaScanner {
    protected Thread thread = null;
    protected DocumentRetriever retriever = null;

    @Override
    public void scanSample(ServerConnection conn, String db, String collName, int sampleSize, boolean includeAll, ScanCallback callback) {
        // Only scanSample returns silently for a null connection; scanLive has no such check.
        if (conn == null) {
            return;
        }

        scanFinished = false;
        MongoClient mongoClient = (MongoClient) conn.getClient();
        // sampleSize becomes the limit, so a sampleSize of 0 means no limit in DocumentRetriever.
        retriever = new DocumentRetriever(mongoClient, conn.getConnectionInfo().toShortString(), db, collName, null, null,
                new BasicDBObject("_id", Integer.valueOf(-1)), 0, sampleSize, 0, new ScanListener(this, includeAll, db, collName, callback));
        thread = new NamedThread(retriever, "SchemaScannerMongoDB::readAndScanDocuments");
        thread.start();
    }

    @Override
    public void scanLive(ServerConnection conn, String db, String collName, boolean includeAll, LiveScanCallback liveCallback, Collection initialDocs,
            int initialSkip) {
        scanFinished = false;
        Document scheme = new Document();

        MongoClient mongoClient = (MongoClient) conn.getClient();
        retriever = new LiveDocumentRetriever(this, mongoClient, conn.getConnectionInfo().toShortString(), db, collName, null, null,
                new BasicDBObject("_id", Integer.valueOf(-1)), 0, 0, 0, new LiveScanListener(this, liveCallback), liveCallback, scheme, includeAll, initialDocs,
                initialSkip);
        // A live scan merges each document into the schema instead of keeping the documents.
        retriever.setStoreDocuments(false);

        thread = new NamedThread(retriever, "SchemaScannerMongoDB::LiveReadAndScanDocuments");
        thread.start();
    }

    @Override
    public void cancel() {
        if (thread != null) {
            try {
                thread.interrupt();
            }
            catch (Exception ignore) {
            }
        }
        if (retriever != null) {
            retriever.cancel();
        }
    }

}
