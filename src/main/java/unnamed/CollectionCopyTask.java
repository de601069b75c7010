/*
 * Copies documents between two MongoDB collections for a list of id pairs, then removes given ids
 * from the written collection, as a background task that can be cancelled. execute resolves both
 * collections and swaps them when direction is TARGET. For each pair it reads the document by its
 * from-id and inserts, upserts or replaces it under the to-id. Pairs are updated in place, so
 * callers see which ones were copied and, for insert or replace, that both ids now equal the
 * from-id. The counters and flags let another thread poll progress through getProcessedCount
 * against getTotalCount.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

import java.util.List;

public class CollectionCopyTask extends AbstractTask implements BackgroundTask {
    private final List<DocumentPair> pairs;
    private final List<Object> idsToDelete;
    private final CopyDirection direction;
    private final boolean upsert;

    private final ServerConnection sourceClient;
    private final String sourceDbName;
    private final String sourceCollectionName;

    private final ServerConnection targetClient;
    private final String targetDbName;
    private final String targetCollectionName;

    /**
     * These volatile flags are written by execute on the worker thread and read from other
     * threads; cancel sets cancelled from outside.
     */
    private volatile boolean started = false;
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private volatile long total = 0;
    /**
     * skipped counts pairs without a to-id whose from-id already exists in the written collection;
     * processed counts every visited pair; deleted counts visited delete ids.
     */
    private int skipped = 0;
    private int processed = 0;
    private int deleted = 0;

    public CollectionCopyTask(List<DocumentPair> pairs,
                              List<Object> idsToDelete,
                              CopyDirection direction,
                              boolean upsert,
                              ServerConnection sourceClient,
                              String sourceDbName,
                              String sourceCollectionName,
                              ServerConnection targetClient,
                              String targetDbName,
                              String targetCollectionName) {
        this.pairs = pairs;
        this.idsToDelete = idsToDelete;
        this.direction = direction;
        this.upsert = upsert;
        this.sourceClient = sourceClient;
        this.sourceDbName = sourceDbName;
        this.sourceCollectionName = sourceCollectionName;

        this.targetClient = targetClient;
        this.targetDbName = targetDbName;
        this.targetCollectionName = targetCollectionName;

        // total counts every pair plus every id to delete. For example, 5 pairs and 2 ids give 7,
        // which matches getProcessedCount once both loops have finished.
        total = pairs.size();
        if (idsToDelete != null) {
            total += idsToDelete.size();
        }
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
        cancelled = true;
    }

    @Override
    public long getTotalCount() {
        return total;
    }

    @Override
    public long getProcessedCount() {
        // Example: 3 pairs visited and 1 id deleted give 4.
        return processed + deleted;
    }

    public int getSkipped() {
        return skipped;
    }

    @Override
    public void execute() {
        // Resetting all flags and counters lets the same instance run again from zero; a cancel
        // requested before execute starts is cleared here.
        started = true;
        finished = false;
        cancelled = false;
        skipped = 0;
        processed = 0;
        deleted = 0;

        try {
            // The casts require getClient to return a MongoClient, and all reads and writes use
            // its DBCollection API.
            DBCollection sc = ((MongoClient) sourceClient.getClient()).getDB(sourceDbName).getCollection(sourceCollectionName);
            DBCollection tc = ((MongoClient) targetClient.getClient()).getDB(targetDbName).getCollection(targetCollectionName);
            // Copying from the target reads the target collection and writes (and deletes in) the
            // source collection.
            if (direction == CopyDirection.TARGET) {
                DBCollection read = tc;
                tc = sc;
                sc = read;
            }

            for (DocumentPair pair : pairs) {
                // Cancellation is checked once per pair; breaking here still runs the deletion
                // loop below, which does not check cancelled.
                if (cancelled) {
                    break;
                }

                Object from;
                Object to;

                // direction chooses which id of the pair is read from sc and which is written in tc.
                if (direction == CopyDirection.SOURCE) {
                    from = pair.sourceId;
                    to = pair.targetId;
                } else {
                    from = pair.targetId;
                    to = pair.sourceId;
                }

                // Counted before the null checks, so pairs with nothing to copy still advance
                // getProcessedCount.
                processed++;

                // A pair with no id on the read side, or whose document is not found, is counted
                // as processed but neither copied nor skipped.
                if (from == null) {
                    continue;
                }
                DBObject sd = sc.findOne(from);
                if (sd == null) {
                    continue;
                }

                // With no counterpart id the document is inserted under its own _id unless that
                // _id already exists. Example: from=7, to=null, and tc already holds _id 7, so
                // skipped becomes 1 and nothing is written.
                if (to == null) {
                    if (tc.findOne(from) != null) {
                        skipped++;
                        continue;
                    }

                    tc.insert(sd, WriteConcern.ACKNOWLEDGED);

                    // progress counts only documents actually written, so it can be lower than
                    // processed.
                    progress++;

                    pair.targetId = from;
                    pair.sourceId = from;
                    pair.copied = true;
                } else {
                    // Upsert keeps the to-id: the read document's _id is overwritten with it, and
                    // the update with upsert true and multi false replaces or creates that one
                    // document, leaving the pair's ids unchanged.
                    if (upsert) {
                        sd.put("_id", to);
                        tc.update(new BasicDBObject("_id", to), sd, true, false, WriteConcern.ACKNOWLEDGED);
                        pair.copied = true;
                        progress++;
                    } else {
                        // Without upsert the counterpart is removed and the read document is
                        // inserted under its own _id, which is why both ids of the pair become the
                        // from-id.
                        tc.remove(new BasicDBObject("_id", to));
                        tc.insert(sd, WriteConcern.ACKNOWLEDGED);

                        progress++;

                        pair.targetId = from;
                        pair.sourceId = from;
                        pair.copied = true;
                    }
                }
            }

            if (idsToDelete != null) {
                for (Object id : idsToDelete) {
                    // deleted is incremented before each remove, so an id whose remove throws is
                    // still counted.
                    deleted++;
                    tc.remove(new BasicDBObject("_id", id), WriteConcern.ACKNOWLEDGED);
                }
            }
        } finally {
            // finished is set even when a database call throws; the exception still propagates to
            // the caller.
            finished = true;
        }
    }

    public int getProcessed() {
        return processed;
    }

    public int getDeleted() {
        return deleted;
    }

}
