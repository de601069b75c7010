package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Index information per database and collection. Not synchronized: ServerConnection locks on the
 * instance.
 */
public class IndexCache {
	private final Map<String, Map<String, Object>> byDatabase = new HashMap<>();

	public Object get(String dbName, String collName) {
		Map<String, Object> collections = byDatabase.get(dbName);
		return collections == null ? null : collections.get(collName);
	}

	public void put(String dbName, String collName, Object info) {
		byDatabase.computeIfAbsent(dbName, k -> new HashMap<>()).put(collName, info);
	}

	public void remove(String dbName, String collName) {
		Map<String, Object> collections = byDatabase.get(dbName);
		if (collections != null)
			collections.remove(collName);
	}

	/** Drops every entry of the database. */
	public void remove(String dbName) {
		byDatabase.remove(dbName);
	}

	public void clear() {
		byDatabase.clear();
	}
}
