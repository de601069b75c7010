package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

/**
 * The comparison of a source and a target collection. The source documents (under the source
 * filter) are read a batch at a time; one query per batch finds the target documents (under the
 * target filter) that match them on '_id' or on the match fields. Matched pairs are compared on
 * all fields, on the compare fields only, or on all but the ignored fields; target documents that
 * matched no source document are target-only. Runs on its own thread; the listeners get the
 * progress through the poller and the TaskResult (null if the comparison failed) at the end.
 */
class ComparisonTask extends AbstractTask2 implements Runnable {
	private final ComparisonConfig config;
	private final ServerConnection sourceConnection;
	private final ServerConnection targetConnection;
	private volatile boolean cancelled;

	ComparisonTask(ComparisonConfig config, ServerConnection sourceConnection, ServerConnection targetConnection) {
		this.config = config;
		this.sourceConnection = sourceConnection;
		this.targetConnection = targetConnection;
	}

	/**
	 * Stops reading after the current batch; the listeners get what was compared until then.
	 */
	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		startUpdater();
		TaskResult result = null;
		try {
			result = compare();
		} catch (RuntimeException e) {
			Logger.warn(e, "Comparing {0} failed", config.getSource().getCollectionName());
			reportMessage("Comparison failed: " + e.getMessage());
		}
		finish(result, false);
	}

	private TaskResult compare() {
		DBCollection source = collection(sourceConnection, config.getSource());
		DBCollection target = collection(targetConnection, config.getTarget());
		DBObject sourceFilter = new JsonParser().parse(config.getSource().getFilter());
		DBObject targetFilter = new JsonParser().parse(config.getTarget().getFilter());
		List<String> keys = new ArrayList<>();
		if (config.isMatchOnId()) {
			keys.add("_id");
		} else {
			for (FieldMapping field : config.getMatchFields()) {
				keys.add(field.fieldName);
			}
		}
		int batchSize = Math.max(1, config.getBatchSize());
		List<Pair<Object, Object>> differing = new ArrayList<>();
		List<Object> sourceOnly = new ArrayList<>();
		Set<Object> matched = new HashSet<>();
		int total = (int) source.count(sourceFilter);
		int done = 0;
		setProgress(done, total);
		try (DBCursor cursor = source.find(sourceFilter).batchSize(batchSize)) {
			while (cursor.hasNext() && !cancelled) {
				List<DBObject> batch = new ArrayList<>();
				BasicDBList matchQueries = new BasicDBList();
				while (cursor.hasNext() && batch.size() < batchSize) {
					DBObject document = cursor.next();
					batch.add(document);
					BasicDBObject matchQuery = new BasicDBObject();
					for (String key : keys) {
						matchQuery.put(key, valueAt(document, key));
					}
					matchQueries.add(matchQuery);
				}
				Map<List<Object>, DBObject> counterparts = new HashMap<>();
				DBObject query = new BasicDBObject("$and", Arrays.asList(targetFilter, new BasicDBObject("$or", matchQueries)));
				for (DBObject document : target.find(query)) {
					counterparts.putIfAbsent(values(document, keys), document);
				}
				for (DBObject document : batch) {
					DBObject counterpart = counterparts.get(values(document, keys));
					if (counterpart == null) {
						sourceOnly.add(document.get("_id"));
					} else {
						matched.add(counterpart.get("_id"));
						if (differs(document, counterpart)) {
							differing.add(new Pair<>(document.get("_id"), counterpart.get("_id")));
						}
					}
				}
				done += batch.size();
				setProgress(done, total);
			}
		}
		List<Object> targetOnly = new ArrayList<>();
		if (!cancelled) {
			for (DBObject document : target.find(targetFilter, new BasicDBObject("_id", 1))) {
				if (!matched.contains(document.get("_id"))) {
					targetOnly.add(document.get("_id"));
				}
			}
		}
		return new TaskResult(config, differing, sourceOnly, targetOnly);
	}

	private static DBCollection collection(ServerConnection connection, CollectionRef ref) {
		return ((MongoClient) connection.getClient()).getDB(ref.getDatabaseName()).getCollection(ref.getCollectionName());
	}

	private static List<Object> values(DBObject document, List<String> keys) {
		List<Object> values = new ArrayList<>();
		for (String key : keys) {
			values.add(valueAt(document, key));
		}
		return values;
	}

	/**
	 * The value at a dotted path ("address.city", "items.0"), or null where the path ends early.
	 */
	static Object valueAt(Object value, String path) {
		for (String name : path.split("\\.")) {
			if (!(value instanceof DBObject) || !((DBObject) value).containsField(name)) {
				return null;
			}
			value = ((DBObject) value).get(name);
		}
		return value;
	}

	private boolean differs(DBObject source, DBObject target) {
		switch (config.getCompareMode()) {
			case SPECIFIC_FIELDS:
				for (FieldMapping field : config.getCompareFields()) {
					if (!Objects.equals(valueAt(source, field.fieldName), valueAt(target, field.fieldName))) {
						return true;
					}
				}
				return false;
			case IGNORE_FIELDS:
				return !withoutIgnored(source).equals(withoutIgnored(target));
			default:
				return !source.equals(target);
		}
	}

	private DBObject withoutIgnored(DBObject document) {
		DBObject copy = (DBObject) ((BasicDBObject) document).copy();
		for (FieldMapping field : config.getIgnoredFields()) {
			int dot = field.fieldName.lastIndexOf('.');
			Object parent = dot < 0 ? copy : valueAt(copy, field.fieldName.substring(0, dot));
			if (parent instanceof DBObject) {
				((DBObject) parent).removeField(field.fieldName.substring(dot + 1));
			}
		}
		return copy;
	}
}
