/*
 * Background task that counts the documents matching a filter in one collection of a connection.
 * It writes the count into the first slot of a caller-supplied array, since execute returns
 * nothing. With no skip and no limit it asks the collection for the count; otherwise it opens a
 * cursor with skip and limit applied and takes its size.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import org.pmw.tinylog.Logger;

class CountOperation extends AbstractTask {
  final ServerConnection connection;
  final String databaseName;
  final String collectionName;
  final int skipCount;
  final int limit;
  /**
   * The caller must pass an array of length at least one; only index 0 is written.
   */
  final long[] countHolder;
  final BasicDBObject filter;
  final MongoDocumentOperations view;

  CountOperation(MongoDocumentOperations view, ServerConnection connection, String databaseName,
      String collectionName, int skipCount, int limit, BasicDBObject filter, long[] countHolder) {
    super();
    this.view = view;
    this.connection = connection;
    this.databaseName = databaseName;
    this.collectionName = collectionName;
    this.skipCount = skipCount;
    this.limit = limit;
    this.filter = filter;
    this.countHolder = countHolder;
  }

  @Override
  public void execute() {
    final MongoClient client = (MongoClient) connection.getClient();
    final DBCollection col = client.getDB(databaseName).getCollection(collectionName);

    // Zero for both means unbounded, so skip 0 and limit 0 take the cheaper collection count path.
    if (skipCount > 0 || limit > 0) {
      // with skip or limit, we can't use the collection's count, because
      // count is always computed before or independent of the skip(n) or limit(m) statements

      Logger.debug("using cursor to count");
      final DBCursor cur = col.find(filter).skip(skipCount).limit(limit);
      countHolder[0] = cur.size();
      // Only the size is needed, so the cursor is closed as soon as it is read.
      cur.close();
      return;
    }

    Logger.debug("Getting count from collection");
    countHolder[0] = col.count(filter);
  }

}
