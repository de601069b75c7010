/*
 * STAND-IN, not part of the program: the stand-in server's backend (MapReduceBackend) plus views, which
 * mongo-java-server lacks. A view is kept in memory by its namespace as its viewOn and pipeline: create with viewOn
 * makes one, listCollections lists it (type "view", options {viewOn, pipeline}), find, aggregate and count on it run
 * its pipeline (after those of the views it is on) as an aggregation over the collection beneath, explain of a find
 * on it answers with those stages after a $cursor stage (the scan of that collection), collMod changes its viewOn
 * and pipeline, drop and dropDatabase remove it. Other commands on a view are refused, as a server does.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import de.bwaldvogel.mongo.backend.DefaultQueryMatcher;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

public class ViewsBackend extends MapReduceBackend {

	/** The views by namespace, each as its options {viewOn, pipeline}. */
	private final Map<String, Document> views = new ConcurrentSkipListMap<>();
	/** The options of find and the stages they become. */
	private static final String[] FIND_STAGES = { "filter", "$match", "sort", "$sort", "skip", "$skip", "limit", "$limit", "projection", "$project" };

	@Override
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		Object target = "explain".equalsIgnoreCase(command) && query.get(command) instanceof Document ? ((Document) query.get(command)).get("find") : query.get(command);
		String name = target instanceof String ? (String) target : null;
		Document view = name == null ? null : views.get(databaseName + "." + name);
		switch (command.toLowerCase()) {
		case "create":
			if (view != null || query.containsKey("viewOn") && resolveDatabase(databaseName).resolveCollection(name, false) != null) {
				throw new MongoServerError(48, "NamespaceExists", "Collection already exists. NS: " + databaseName + "." + name);
			}
			if (!query.containsKey("viewOn")) {
				break;
			}
			views.put(databaseName + "." + name, new Document("viewOn", query.get("viewOn"))
					.append("pipeline", query.get("pipeline") instanceof List ? query.get("pipeline") : new ArrayList<>()));
			return new Document("ok", 1.0);
		case "listcollections":
			return listCollections(channel, databaseName, command, query);
		case "dropdatabase":
			views.keySet().removeIf(namespace -> namespace.startsWith(databaseName + "."));
			break;
		}
		if (view == null) {
			return super.handleCommand(channel, databaseName, command, query);
		}
		switch (command.toLowerCase()) {
		case "drop":
			views.remove(databaseName + "." + name);
			return new Document("ns", databaseName + "." + name).append("ok", 1.0);
		case "collmod":
			for (String option : List.of("viewOn", "pipeline")) {
				if (query.containsKey(option)) {
					view.put(option, query.get(option));
				}
			}
			return new Document("ok", 1.0);
		case "aggregate":
			return aggregate(channel, databaseName, name, query, (List<?>) query.get("pipeline"));
		case "find":
			Document find = new Document();
			if (query.get("batchSize") instanceof Number) {
				find.put("cursor", new Document("batchSize", query.get("batchSize")));
			}
			return aggregate(channel, databaseName, name, find, stages(query, FIND_STAGES));
		case "count":
			List<Object> counted = stages(query, "query", "$match", "skip", "$skip", "limit", "$limit");
			counted.add(new Document("$group", new Document("_id", null).append("n", new Document("$sum", 1))));
			List<?> batch = (List<?>) ((Document) aggregate(channel, databaseName, name, new Document(), counted).get("cursor")).get("firstBatch");
			return new Document("n", batch.isEmpty() ? 0 : ((Document) batch.get(0)).get("n")).append("ok", 1.0);
		case "explain":
			Document cursor = super.handleCommand(channel, databaseName, command, new Document("explain", new Document("find", source(databaseName, name))));
			cursor.remove("ok");
			List<Object> explained = pipeline(databaseName, name, stages((Document) query.get(command), FIND_STAGES));
			explained.add(0, new Document("$cursor", cursor));
			return new Document("stages", explained).append("ok", 1.0);
		default:
			throw new MongoServerError(166, "CommandNotSupportedOnView", "Namespace " + databaseName + "." + name + " is a view, not a collection");
		}
	}

	/** The stages for the command's options that are given, as pairs of option and stage name. */
	private static List<Object> stages(Document query, String... options) {
		List<Object> stages = new ArrayList<>();
		for (int i = 0; i < options.length; i += 2) {
			Object value = query.get(options[i]);
			if (value instanceof Document && !((Document) value).isEmpty() || value instanceof Number && ((Number) value).intValue() != 0) {
				stages.add(new Document(options[i + 1], value instanceof Number ? Math.abs(((Number) value).intValue()) : value));
			}
		}
		return stages;
	}

	/** The view's pipeline, after those of the views it is on, followed by the stages. */
	private List<Object> pipeline(String databaseName, String name, List<?> stages) {
		List<Object> pipeline = new ArrayList<>(stages == null ? List.of() : stages);
		for (Document view; (view = views.get(databaseName + "." + name)) != null; name = (String) view.get("viewOn")) {
			pipeline.addAll(0, (List<?>) view.get("pipeline"));
		}
		return pipeline;
	}

	/** The collection beneath the view and the views it is on. */
	private String source(String databaseName, String name) {
		for (Document view; (view = views.get(databaseName + "." + name)) != null;) {
			name = (String) view.get("viewOn");
		}
		return name;
	}

	/** Runs the stages after the view's pipeline (and those of the views it is on) on the collection beneath. */
	private Document aggregate(Channel channel, String databaseName, String name, Document command, List<?> stages) {
		List<Object> pipeline = pipeline(databaseName, name, stages);
		Document aggregate = new Document("aggregate", source(databaseName, name));
		command.forEach((key, value) -> {
			if (!key.equals("aggregate")) {
				aggregate.put(key, value);
			}
		});
		aggregate.put("pipeline", pipeline);
		aggregate.putIfAbsent("cursor", new Document());
		return super.handleCommand(channel, databaseName, "aggregate", aggregate);
	}

	/** The collections, then the views of the database that match the command's filter. */
	@SuppressWarnings("unchecked")
	private Document listCollections(Channel channel, String databaseName, String command, Document query) {
		Document response = super.handleCommand(channel, databaseName, command, query);
		Document filter = query.get("filter") instanceof Document ? (Document) query.get("filter") : new Document();
		List<Document> batch = (List<Document>) ((Document) response.get("cursor")).get("firstBatch");
		views.forEach((namespace, options) -> {
			if (namespace.startsWith(databaseName + ".")) {
				Document view = new Document("name", namespace.substring(databaseName.length() + 1)).append("type", "view")
						.append("options", options.cloneDeeply()).append("info", new Document("readOnly", true));
				if (new DefaultQueryMatcher().matches(view, filter)) {
					batch.add(view);
				}
			}
		});
		return response;
	}
}
