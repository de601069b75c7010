/*
 * Runs a query, given either as filter settings or as an open cursor, and stops once
 * processedCount reaches maxDocs. Because the check comes before each fetch, one run yields at
 * most maxDocs documents. pageSize is recorded on the DbQuery as both depth and batch size, while
 * the cursor itself still fetches in batches of BATCH_SIZE.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

public class PagedDocumentRetriever extends DocumentRetriever {

    protected int maxDocs;
    protected int pageSize;

    public PagedDocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, BasicDBObject query, BasicDBObject keys,
            BasicDBObject sort, int skip, int limit, int docCount, int maxDocs, int pageSize, RetrievalListener listener) {
        super(mongoClient, sourceName, database, collection, query, keys, sort, skip, limit, docCount, listener);
        this.maxDocs = maxDocs;
        this.pageSize = pageSize;
        dbQuery.setDepth(pageSize);
        dbQuery.setBatchSize(pageSize);
    }

    public PagedDocumentRetriever(MongoClient mongoClient, String sourceName, String database, String collection, DBCursor cursor, RetrievalListener listener,
            int maxDocs, int pageSize) {
        super(mongoClient, sourceName, database, collection, cursor, listener);
        this.maxDocs = maxDocs;
        this.pageSize = pageSize;
        dbQuery.setDepth(pageSize);
        dbQuery.setBatchSize(pageSize);
    }

    @Override
    protected boolean shouldStop() {
        return processedCount >= maxDocs;
    }

}
