/*
 * Counts the documents matched by a find built from the filter list and writes the count into the
 * first slot of the shared array.
 */
package unnamed;

import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.util.List;

class CountTask extends AbstractTask {

	final ServerConnection connection;
	final String database;
	final String collection;
	final List filter;
	/**
	 * Single-element array used as an out-parameter, so whoever holds the same array can read
	 * count[0] after execute.
	 */
	final long[] count;
	final MongoDocumentOperations service;


	CountTask(MongoDocumentOperations service, ServerConnection connection,
			String database, String collection, List filter, long[] count) {
		super();
		this.service = service;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.filter = filter;
		this.count = count;
	}

	@Override
	public void execute() {
		DBCollection dbcol = ((MongoClient) connection.getClient()).getDB(database)
				.getCollection(collection);
		DBCursor cursor = service.buildFindCursor(filter, dbcol);
		// size() counts with the cursor's skip and limit applied, and the cursor is closed
		// afterwards.
		count[0] = cursor.size();
		cursor.close();
	}
}
