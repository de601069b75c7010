/*
 * Reads from an already open cursor, records depth and window size on the DbQuery, and stops once
 * processedCount reaches maxDocs. Because the check runs before each fetch, maxDocs 100 yields at
 * most 100 documents, and maxDocs 0 yields none.
 */
package unnamed;

import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

/**
 * Retrieves documents from an existing cursor and stops after a maximum number of documents.
 *
 */
public class LimitedDocumentRetriever extends DocumentRetriever {
    protected int maxDocs;

    public LimitedDocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, DBCursor cursor, int depth, int windowSize,
            int maxDocs, RetrievalListener listener) {
        super(mongoClient, sourceName, database, collection, cursor, listener);
        this.maxDocs = maxDocs;
        this.dbQuery.setDepth(depth);
        this.dbQuery.setBatchSize(windowSize);
    }

    @Override
    protected boolean shouldStop() {
        return processedCount >= maxDocs;
    }

}
