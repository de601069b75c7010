package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One mongorestore run: the source (a dump folder or archive), the scope (server, database or
 * collection) and the namespaces restored, each from its source database and collection into a
 * target database and collection. A namespace restored under another name adds --nsFrom/--nsTo.
 */
public class RestoreDefinition implements ToolOptions {
	/**
	 * Receives the source database and collection and the target database and collection.
	 */
	public interface TargetConsumer {
		void accept(String database, String collection, String targetDatabase, String targetCollection);
	}

	private final ControllerHandler parser;
	private final String executable;
	private final ImportSource source;
	private final boolean archive;
	private final ExportScope scope;
	private final String database;
	private final String collection;
	private final List<String[]> targets = new ArrayList<>();
	private final List<Map.Entry<ImportFlag, String>> flags = new ArrayList<>();

	public RestoreDefinition(ControllerHandler parser, String executable, ImportSource source, boolean archive, ExportScope scope,
			String database, String collection, List<Map.Entry<ImportFlag, String>> flags) {
		this.parser = parser;
		this.executable = executable;
		this.source = source;
		this.archive = archive;
		this.scope = scope;
		this.database = database;
		this.collection = collection;
		this.flags.addAll(flags);
	}

	public void addTarget(String database, String collection, String targetDatabase, String targetCollection) {
		targets.add(new String[] {database, collection, targetDatabase, targetCollection});
	}

	public void forEachTarget(TargetConsumer consumer) {
		targets.forEach(t -> consumer.accept(t[0], t[1], t[2], t[3]));
	}

	public ControllerHandler getParser() {
		return parser;
	}

	@Override
	public String getExecutable() {
		return executable;
	}

	@Override
	public List<Map.Entry<ImportFlag, String>> getFlags() {
		List<Map.Entry<ImportFlag, String>> all = new ArrayList<>(flags);
		if (archive) {
			all.add(new AbstractMap.SimpleEntry<>(ImportFlag.ARCHIVE, source.toString()));
		}
		forEachTarget((db, coll, targetDb, targetColl) -> {
			if (!(db + '.' + coll).equals(targetDb + '.' + targetColl)) {
				all.add(new AbstractMap.SimpleEntry<>(ImportFlag.NSFROM, db + '.' + coll));
				all.add(new AbstractMap.SimpleEntry<>(ImportFlag.NSTO, targetDb + '.' + targetColl));
			}
		});
		return all;
	}

	public ImportSource getSource() {
		return source;
	}

	public boolean isArchive() {
		return archive;
	}

	public boolean isServer() {
		return scope == ExportScope.SERVER;
	}

	public boolean isDatabaseScope() {
		return scope == ExportScope.DATABASE;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}
}
