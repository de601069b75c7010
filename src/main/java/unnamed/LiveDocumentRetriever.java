/*
 * Builds a schema while documents stream in. Each fetched document, and any initial documents, is
 * merged into one shared schema Document under the callback's lock, and the callback is notified
 * after each merge. run merges the initial documents first, then decides whether to query at all.
 * The callback's running flag is set for the whole of run.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.Collection;

import org.pmw.tinylog.Logger;

class LiveDocumentRetriever extends DocumentRetriever {
        /**
         * Set to initialSkip only when the schema already has content. While positive, each
         * shouldStop call counts it down and ignores the callback's stop request.
         */
        int skipRemaining = 0;
        final LiveScanCallback liveCallback;
        final Document document;
        final boolean includeAll;
        final Collection initialDocs;
        final int initialSkip;
        final SchemaScannerMongoDB owner;

        LiveDocumentRetriever(SchemaScannerMongoDB owner, MongoClient mongoClient, String sourceName, String db, String collName, BasicDBObject query,
                BasicDBObject keys, BasicDBObject sort, int skip, int limit, int docCount, RetrievalListener listener, LiveScanCallback liveCallback,
                Document document, boolean includeAll, Collection initialDocs, int initialSkip) {
            super(mongoClient, sourceName, db, collName, query, keys, sort, skip, limit, docCount, listener);
            this.owner = owner;
            this.liveCallback = liveCallback;
            this.document = document;
            this.includeAll = includeAll;
            this.initialDocs = initialDocs;
            this.initialSkip = initialSkip;
        }

        @Override
        protected boolean processDocument(Document doc, DBObject dbObj, String[] error) {
            // doc is null when buildDocuments is off; converting here means every fetched document
            // still reaches the schema.
            if (doc == null) {
                doc = DocumentConverter.toDocument(dbObj, "");
            }
            // The merge and the notification share the callback's lock, the same lock run uses for
            // the initial merge.
            synchronized (liveCallback.getLock()) {
                if (doc != null) {
                    SchemaScanner.mergeInto(document, doc, includeAll);
                }
                liveCallback.onSchemaUpdated(document);
            }
            return super.processDocument(doc, dbObj, error);
        }

        @Override
        protected boolean shouldStop() {
            if (skipRemaining > 0) {
                skipRemaining--;
                return super.shouldStop();
            }
            boolean stop = super.shouldStop() || liveCallback.isStopRequested();
            return stop;
        }

        @Override
        public void run() {
            liveCallback.setRunning(true);
            try {

                if (initialDocs != null && initialDocs.size() > 0) {
                    synchronized (liveCallback.getLock()) {
                        for (Object o : initialDocs) {
                            Document d = (Document) o;
                            SchemaScanner.mergeInto(document, d, includeAll);
                        }
                        liveCallback.onSchemaUpdated(document);
                    }
                }

                // For example, with no initial documents the fresh schema is empty, so no skipping
                // is set up.
                if (!document.isEmpty()) {
                    skipRemaining = initialSkip;
                }

                // With nothing to skip and no wish to load documents, the scan ends as not aborted
                // without any query being made.
                if (skipRemaining > 0 || liveCallback.shouldLoadDocuments()) {
                    super.run();
                }
                else {
                    liveCallback.onScanFinished(false);
                }
            }
            catch (Throwable ex) {
                Logger.error(ex, "Problem with DocumentRetriever");
            }
            liveCallback.setRunning(false);
        }
    }
