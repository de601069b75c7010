/*
 * Runs a find built by the service on the named collection and records the cursor's limit, skip,
 * query and projection in the result. It then adds the cursor's explain output, converted to a
 * document.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.util.List;

class CollectInfoTask extends AbstractTask {

	final ServerConnection connection;
	final String database;
	final String collection;
	final List filter;
	final DbQuery result;
	final MongoDocumentOperations service;


	CollectInfoTask(MongoDocumentOperations service, ServerConnection connection,
			String database, String collection, List filter, DbQuery result) {
		super();
		this.service = service;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.filter = filter;
		this.result = result;
	}

	@Override
	public void execute() {
		DBCollection dbcol = ((MongoClient) connection.getClient()).getDB(database)
				.getCollection(collection);
		DBCursor cursor = service.buildFindCursor(filter, dbcol);
		// These values are read back from the cursor after the service builds it, so the result
		// shows what the filter list turned into.
		result.setLimit(cursor.getLimit());
		result.setSkip(CursorOptions.getSkip(cursor));
		result.setQuery(cursor.getQuery());
		result.setProjection(cursor.getKeysWanted());
		Document doc = DocumentConverter.toDocument(cursor.explain(), "");
		result.addResult(doc);
	}
}
