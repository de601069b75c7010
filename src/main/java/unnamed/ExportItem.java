package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

/**
 * One export as the export dialogs hand it on: what it covers (server, database, collection,
 * query result or selected documents), the format, its options and the file it writes. A server
 * export covers the given databases, all when none are given.
 */
public class ExportItem {
	private final ExportScope scope;
	private final ExportFormat format;
	private final ExportTarget options;
	private final ImportSource outputTarget;
	private final String database;
	private final String collection;
	private final Collection<String> databases;
	private final String queryString;
	private final Supplier<List> selectedDocuments;

	public ExportItem(ExportScope scope, ExportFormat format, ExportTarget options, ImportSource outputTarget, String database,
			String collection, Collection<String> databases, String queryString, Supplier<List> selectedDocuments) {
		this.scope = scope;
		this.format = format;
		this.options = options;
		this.outputTarget = outputTarget;
		this.database = database;
		this.collection = collection;
		this.databases = databases;
		this.queryString = queryString;
		this.selectedDocuments = selectedDocuments;
	}

	public ExportScope getScope() {
		return scope;
	}

	public ExportFormat getFormat() {
		return format;
	}

	public ExportTarget getOptions() {
		return options;
	}

	public ImportSource getOutputTarget() {
		return outputTarget;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	public boolean isServer() {
		return scope == ExportScope.SERVER;
	}

	public boolean isDatabaseScope() {
		return scope == ExportScope.DATABASE;
	}

	public boolean includesDatabase(String name) {
		return databases == null || databases.isEmpty() || databases.contains(name);
	}

	public boolean isArchive() {
		return format == ExportFormat.BSON_ARCHIVE;
	}

	public String getQueryString() {
		return queryString;
	}

	public Supplier<List> getSelectedDocuments() {
		return selectedDocuments;
	}
}
