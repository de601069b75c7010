/*
 * STAND-IN, not part of the program: mongo-java-server's in-memory backend plus the explain command, which the
 * program sends for a find (the Explain tab) and the backend lacks. It runs the explained find on the collection
 * and answers in the server's shape: the stages the find passes through and how many documents it returns.
 */
package stubs;

import java.util.Collections;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

public class ExplainingBackend extends MemoryBackend {

	@Override
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		if (!"explain".equalsIgnoreCase(command)) {
			return super.handleCommand(channel, databaseName, command, query);
		}
		Document find = (Document) query.get("explain");
		String collectionName = (String) find.get("find");
		Document filter = find.get("filter") instanceof Document ? (Document) find.get("filter") : new Document();
		int skip = find.get("skip") instanceof Number ? ((Number) find.get("skip")).intValue() : 0;
		int limit = find.get("limit") instanceof Number ? Math.abs(((Number) find.get("limit")).intValue()) : 0;
		MongoCollection<?> collection = resolveDatabase(databaseName).resolveCollection(collectionName, false);

		Document stage = new Document("stage", "COLLSCAN").append("filter", filter).append("direction", "forward");
		if (find.get("sort") instanceof Document && !((Document) find.get("sort")).isEmpty()) {
			stage = new Document("stage", "SORT").append("sortPattern", find.get("sort")).append("inputStage", stage);
		}
		if (skip > 0) {
			stage = new Document("stage", "SKIP").append("skipAmount", skip).append("inputStage", stage);
		}
		if (limit > 0) {
			stage = new Document("stage", "LIMIT").append("limitAmount", limit).append("inputStage", stage);
		}
		Document planner = new Document("plannerVersion", 1).append("namespace", databaseName + "." + collectionName)
				.append("parsedQuery", filter).append("winningPlan", stage).append("rejectedPlans", Collections.emptyList());
		Document stats = new Document("nReturned", collection == null ? 0 : collection.count(filter, skip, limit))
				.append("totalDocsExamined", collection == null ? 0 : collection.count());
		return new Document("queryPlanner", planner).append("executionStats", stats).append("ok", 1.0);
	}
}
