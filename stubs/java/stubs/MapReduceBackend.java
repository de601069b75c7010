/*
 * STAND-IN, not part of the program: the stand-in server's backend (AdminCommandsBackend) plus the mapReduce
 * command, which mongo-java-server lacks and the program's Map-Reduce tab sends through the shell (ViewsBackend,
 * above it, refuses it on a view as a server does). The functions (strings or Code values) run in Rhino: map on each
 * document that the find of query, sort and limit returns, with emit(key, value); reduce on the values of each key
 * that has more than one; finalize on each key's value when given; the fields of scope are globals. out {inline: 1}
 * answers with the results; out {replace | merge | reduce: name, db} writes them into that collection (reduce runs
 * reduce on the value already there and the new one). An error in a function answers as a command error with its
 * message.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

import de.bwaldvogel.mongo.backend.ValueComparator;
import de.bwaldvogel.mongo.bson.BsonJavaScript;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import io.netty.channel.Channel;

public class MapReduceBackend extends AdminCommandsBackend {

	@Override
	@SuppressWarnings("unchecked")
	public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
		if (!"mapReduce".equalsIgnoreCase(command)) {
			return super.handleCommand(channel, databaseName, command, query);
		}
		Document find = new Document("find", query.get(command)).append("batchSize", Integer.MAX_VALUE);
		for (String option : List.of("query", "sort", "limit")) {
			if (query.get(option) != null) {
				find.put(option.equals("query") ? "filter" : option, query.get(option));
			}
		}
		List<Document> documents = (List<Document>) ((Document) super.handleCommand(channel, databaseName, "find", find).get("cursor")).get("firstBatch");
		Object out = query.get("out");
		Document target = out instanceof Document ? (Document) out : new Document("replace", out);
		try (Context cx = Context.enter()) {
			cx.setLanguageVersion(Context.VERSION_ES6);
			Scriptable scope = cx.initStandardObjects();
			if (query.get("scope") instanceof Document) {
				((Document) query.get("scope")).forEach((name, value) -> scope.put(name, scope, toJs(cx, scope, value)));
			}
			Function map = function(cx, scope, query.get("map"), "map");
			Function reduce = function(cx, scope, query.get("reduce"), "reduce");
			Function finalize = query.get("finalize") == null ? null : function(cx, scope, query.get("finalize"), "finalize");
			Map<Object, List<Object>> emitted = new TreeMap<>(ValueComparator.asc());
			scope.put("emit", scope, new LambdaFunction(scope, "emit", 2, (c, s, thisObj, args) -> {
				emitted.computeIfAbsent(toJava(args.length > 0 ? args[0] : null), key -> new ArrayList<>()).add(toJava(args.length > 1 ? args[1] : null));
				return Undefined.instance;
			}));
			for (Document document : documents) {
				map.call(cx, scope, (Scriptable) toJs(cx, scope, document), new Object[0]);
			}
			String collection = target.containsKey("inline") ? null : (String) target.values().iterator().next();
			String db = target.get("db") instanceof String ? (String) target.get("db") : databaseName;
			List<Document> results = new ArrayList<>();
			for (Map.Entry<Object, List<Object>> entry : emitted.entrySet()) {
				Document result = new Document("_id", entry.getKey()).append("value", reduce(cx, scope, reduce, entry.getKey(), entry.getValue()));
				if (target.containsKey("reduce")) {
					List<Document> old = (List<Document>) ((Document) super.handleCommand(channel, db, "find", new Document("find", collection)
							.append("filter", new Document("_id", entry.getKey()))).get("cursor")).get("firstBatch");
					if (!old.isEmpty()) {
						result.put("value", reduce(cx, scope, reduce, entry.getKey(), List.of(old.get(0).get("value"), result.get("value"))));
					}
				}
				if (finalize != null) {
					result.put("value", toJava(finalize.call(cx, scope, scope, new Object[] { toJs(cx, scope, entry.getKey()), toJs(cx, scope, result.get("value")) })));
				}
				results.add(result);
			}
			if (collection == null) {
				return new Document("results", results).append("ok", 1.0);
			}
			if (target.containsKey("replace")) {
				super.handleCommand(channel, db, "delete", new Document("delete", collection).append("deletes", List.of(new Document("q", new Document()).append("limit", 0))));
			}
			List<Document> updates = new ArrayList<>();
			results.forEach(result -> updates.add(new Document("q", new Document("_id", result.get("_id"))).append("u", result).append("upsert", true)));
			if (!updates.isEmpty()) {
				super.handleCommand(channel, db, "update", new Document("update", collection).append("updates", updates));
			}
			return new Document("result", db.equals(databaseName) ? collection : new Document("db", db).append("collection", collection)).append("ok", 1.0);
		} catch (RhinoException e) {
			throw new MongoServerError(139, "JSInterpreterFailure", e.getMessage());
		}
	}

	/** The function that the code (a string or a Code value) evaluates to. */
	private static Function function(Context cx, Scriptable scope, Object code, String name) {
		return (Function) cx.evaluateString(scope, "(" + (code instanceof BsonJavaScript ? ((BsonJavaScript) code).getCode() : code) + ")", name, 1, null);
	}

	/** A key's value: its single value, else what reduce makes of them. */
	private static Object reduce(Context cx, Scriptable scope, Function reduce, Object key, List<Object> values) {
		if (values.size() == 1) {
			return values.get(0);
		}
		Object[] array = values.stream().map(value -> toJs(cx, scope, value)).toArray();
		return toJava(reduce.call(cx, scope, scope, new Object[] { toJs(cx, scope, key), cx.newArray(scope, array) }));
	}

	/** Documents and lists become JavaScript objects and arrays; other BSON values are wrapped as they are. */
	private static Object toJs(Context cx, Scriptable scope, Object value) {
		if (value instanceof Document) {
			Scriptable object = cx.newObject(scope);
			((Document) value).forEach((name, field) -> object.put(name, object, toJs(cx, scope, field)));
			return object;
		}
		if (value instanceof List) {
			return cx.newArray(scope, ((List<?>) value).stream().map(element -> toJs(cx, scope, element)).toArray());
		}
		return value == null || value instanceof String || value instanceof Number || value instanceof Boolean ? value : Context.javaToJS(value, scope);
	}

	/** JavaScript objects and arrays become documents and lists; wrapped values are unwrapped. */
	private static Object toJava(Object value) {
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof NativeArray) {
			List<Object> list = new ArrayList<>();
			((NativeArray) value).forEach(element -> list.add(toJava(element)));
			return list;
		}
		if (value instanceof Scriptable) {
			Document document = new Document();
			for (Object id : ((Scriptable) value).getIds()) {
				Object field = id instanceof Integer ? ((Scriptable) value).get((Integer) id, (Scriptable) value) : ((Scriptable) value).get((String) id, (Scriptable) value);
				document.put(String.valueOf(id), toJava(field));
			}
			return document;
		}
		return value;
	}
}
