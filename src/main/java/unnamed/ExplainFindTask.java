/*
 * Builds a find cursor from the query and projection and applies sort, skip and limit only when
 * they carry a value. It then appends the cursor's explain plan to the result as a converted
 * document.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

class ExplainFindTask extends AbstractTask {

	final ServerConnection connection;
	final String database;
	final String collection;
	final BasicDBObject query;
	final BasicDBObject fields;
	final BasicDBObject sort;
	final int skip;
	final int limit;
	final DbQuery result;
	final MongoDocumentOperations service;


	ExplainFindTask(MongoDocumentOperations service, ServerConnection connection,
			String database, String collection, BasicDBObject query,
			BasicDBObject fields, BasicDBObject sort, int skip, int limit,
			DbQuery result) {
		super();
		this.service = service;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.query = query;
		this.fields = fields;
		this.sort = sort;
		this.skip = skip;
		this.limit = limit;
		this.result = result;
	}

	@Override
	public void execute() {
		DBCursor cursor = ((MongoClient) connection.getClient()).getDB(database)
				.getCollection(collection).find(query, fields);
		// A null or empty sort is skipped, and a skip or limit of 0 or less means none; skip 0
		// with limit 20 applies only the limit.
		if (sort != null && sort.size() > 0) {
			cursor = cursor.sort(sort);
		}
		if (skip > 0) {
			cursor = cursor.skip(skip);
		}
		if (limit > 0) {
			cursor = cursor.limit(limit);
		}
		// No exception is caught here, so a driver failure during explain leaves execute without
		// adding a result.
		Document doc = DocumentConverter.toDocument(cursor.explain(), "");
		result.addResult(doc);
	}

}
