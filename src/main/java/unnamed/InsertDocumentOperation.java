/*
 * Task that inserts one document into a named database and collection through the connection's
 * client. It waits for server acknowledgement, and the read-only check from the parent class
 * blocks the insert when the view is read-only.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.WriteConcern;

class InsertDocumentOperation extends ReadOnlyGuardedOperation {
  final ServerConnection connection;
  final String databaseName;
  final String collectionName;
  final BasicDBObject document;
  final MongoDocumentOperations view;

  InsertDocumentOperation(MongoDocumentOperations view, ServerConnection connection,
      String databaseName, String collectionName, BasicDBObject document) {
    super(view);
    this.view = view;
    this.connection = connection;
    this.databaseName = databaseName;
    this.collectionName = collectionName;
    this.document = document;
  }

  @Override
  public void execute() {
    final MongoClient client = (MongoClient) connection.getClient();
    // ACKNOWLEDGED makes the insert wait for the server, so write errors surface as exceptions
    // from execute.
    client.getDB(databaseName).getCollection(collectionName).insert(document,
        WriteConcern.ACKNOWLEDGED);
  }
}
