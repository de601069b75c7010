/*
 * Task that updates the first document matching a query, but only when that document exists and
 * lacks the named field. It reads the document first and throws IllegalArgumentException if the
 * document is missing or already has the field. It then runs a single-document update without
 * upsert and stores the modified count as the task's progress. With failIfNoMatch set, a count
 * below one throws.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;

import org.pmw.tinylog.Logger;

class UpdateDocumentOperation extends ReadOnlyGuardedOperation {
  final ServerConnection connection;
  final String databaseName;
  final String collectionName;
  final String fieldName;
  final BasicDBObject query;
  final BasicDBObject update;
  final boolean failIfNoMatch;
  final MongoDocumentOperations view;

  UpdateDocumentOperation(MongoDocumentOperations view, ServerConnection connection,
      String databaseName, String collectionName, BasicDBObject query, String fieldName,
      BasicDBObject update, boolean failIfNoMatch) {
    super(view);
    this.view = view;
    this.connection = connection;
    this.databaseName = databaseName;
    this.collectionName = collectionName;
    this.query = query;
    this.fieldName = fieldName;
    this.update = update;
    this.failIfNoMatch = failIfNoMatch;
  }

  @Override
  public void execute() {
    final MongoClient client = (MongoClient) connection.getClient();
    final DBCollection col = client.getDB(databaseName).getCollection(collectionName);

    // read the old value, if it exists
    final DBObject oldDocument = col.findOne(query);

    if (null == oldDocument) {
      throw new IllegalArgumentException("Could not find document");
    }

    // does the field already exist?
    if (DocumentConverter.containsField(oldDocument, fieldName)) {
      throw new IllegalArgumentException("'" + fieldName + "' already exists in the document");
    }

    // The two false flags mean no upsert and no multi-update, so at most one document changes and
    // progress ends as 0 or 1.
    final WriteResult wr = col.update(query, update, false, false, WriteConcern.ACKNOWLEDGED);
    progress = wr.getN();

    Logger.debug(wr.toString());

    // Example: if the document is removed between the read and the update, getN is 0 and, with
    // failIfNoMatch set, the task fails.
    if (progress < 1 && failIfNoMatch) {
      throw new IllegalStateException("No documents updated");
    }
  }

}
