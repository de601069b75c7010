/*
 * Fetches the server's in-progress operations and fills the result with one named document per
 * operation. On servers 3.2 or later it runs the currentOp command against admin with the filter
 * fields merged in. On older servers it reads the $cmd.sys.inprog pseudo-collection of the given
 * or first database. Driver errors and errmsg or err fields go into errors[0] through the service,
 * and the result's labels are set even when the query failed.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

class CurrentOpsTask extends AbstractTask {

	final ServerConnection connection;
	final QueryFilter filter;
	final String database;
	/**
	 * Single-slot out-parameter that is written only when an error is detected.
	 */
	final String[] errors;
	final DbQuery result;
	final int limit;
	final int requestId;
	final MongoDocumentOperations service;


	CurrentOpsTask(MongoDocumentOperations service, ServerConnection connection,
			QueryFilter filter, String database, String[] errors, DbQuery result,
			int limit, int requestId) {
		super();
		this.service = service;
		this.connection = connection;
		this.filter = filter;
		this.database = database;
		this.errors = errors;
		this.result = result;
		this.limit = limit;
		this.requestId = requestId;
	}

	@Override
	public void execute() {
		MongoClient client = (MongoClient) connection.getClient();

		DBObject response = null;
		// Without a filter, $all: true asks the server for all operations, idle ones included;
		// with a filter its map becomes the query.
		BasicDBObject param = filter == null ? new BasicDBObject("$all", true)
				: new BasicDBObject(filter.toMap());
		try {
			if (connection.isServerVersionOrLater(3, 2)) {
				BasicDBObject cmd = new BasicDBObject("currentOp", 1);
				cmd.putAll((BSONObject) param);
				response = client.getDB("admin").command(cmd);

			} else {
				// Legacy path: with no database given, the first name returned by getDatabaseNames
				// is used.
				String db = database != null ? database : client
						.getDatabaseNames().get(0);
				DBCollection col = client.getDB(db)
						.getCollection("$cmd.sys.inprog");
				response = col.findOne(param);
			}
		} catch (MongoException e) {
			errors[0] = service.currentOperationsError(e.getMessage());
		}

		result.setHint(connection.describe());
		result.setDatabase(database == null ? "" : database);
		result.setCollection("Current Operations");
		result.getResult().setName("Current Operations");
		result.setDisplayLimit(limit);
		result.setBatchSize(0);
		// The request id is stored in the result's depth.
		result.setDepth(requestId);

		// The total is the size of the inprog list, non-document entries included, so a list of 3
		// entries gives a total of 3.
		int totalDocs = 0;
		if (response != null) {
			if (response.containsField("inprog")) {
				Object inprog = response.get("inprog");
				if (inprog instanceof BasicBSONList) {
					totalDocs += ((BasicBSONList) inprog).size();
				}
			}
			result.setTotal(totalDocs);
			int count = 0;
			if (response.containsField("inprog")) {
				Object inprog = response.get("inprog");
				if (inprog instanceof BasicBSONList) {
					BasicBSONList list = (BasicBSONList) inprog;
					for (Object doc : list) {
						if (doc instanceof BSONObject) {
							Document d = DocumentConverter
									.toDocument((BSONObject) doc, "");
							d.pinField("opid");
							// The name is "(n) {", then the opid child, then a space and the desc
							// value if present, then "}". n counts only converted document
							// entries, starting at 1.
							String name = "(" + (++count) + ") {";
							name += d.getChild("opid");
							if (d.hasChild("desc")) {
								name += " "
										+ d.getChild("desc").getValue().toString();
							}
							name += "}";
							d.setName(name);
							result.addResult(d);
						}
					}
				}
			}

			// response is null after a caught exception, so these checks apply only when a reply
			// arrived; errmsg takes precedence over err.
			if (response.containsField("errmsg")) {
				errors[0] = service.currentOperationsError(response
						.get("errmsg").toString());
			} else if (response.containsField("err")) {
				errors[0] = service.currentOperationsError(response
						.get("err").toString());
			}
		}
	}

}
