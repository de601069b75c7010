/*
 * Looks up one index by name on a collection and shows its attributes as a single result document
 * in the view. Index info is read on the calling thread. Display is queued on the UI thread, which
 * ends the operation first and then shows the result.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.List;

/**
 * Gets the attributes of an index (like "unique" or "sparse")
 * and sends them to the UI for display.
 */
class LoadIndexPropertiesTask extends AbstractTask {
	final ServerConnection connection;
	final String database;
	final String collection;
	final String indexName;
	final ResultTab view;
	final MongoDocumentOperations owner;
	
	LoadIndexPropertiesTask(MongoDocumentOperations owner, ServerConnection connection, String database, String collection, String index, ResultTab view) {
		this.owner = owner;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.indexName = index;
		this.view = view;
	}
	
	@Override
	public void execute() {
		@SuppressWarnings("resource")
		MongoClient client = (MongoClient)connection.getClient();
		DBCollection requestedCollection = client.getDB(database).getCollection(collection);
		
		List indexes = requestedCollection.getIndexInfo();
		// The result is created up front, so an index name that matches nothing still yields an
		// empty result for the view.
		DbQuery document = new NonEmptyDocument(null, null, null);
		
		for(DBObject object: (List<DBObject>)indexes) {
			// Comparison is by exact name, and indexName must not be null. Index names are unique
			// within a collection, so at most one entry normally matches.
			if(indexName.equals(object.get("name"))) {
				document.setHint(connection.describe());
				document.setDatabase(database);
				document.setCollection(collection);
				Document resultDoc = DocumentConverter.toDocument(object, "");
				document.addResult(resultDoc);
				resultDoc.setName("(1) {index properties}");
			}
		}
		
		// Both UI calls are queued on the UI thread because execute runs off it; the lambda reads
		// only the final local document.
		view.asyncExecOnUiThread(() -> {
			this.view.finishOperation();
			this.view.showResult(document, false);
		});
	}
}
