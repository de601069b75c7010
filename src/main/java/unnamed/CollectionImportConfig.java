/*
 * Holds what an import from another collection needs: the source collection, the target database
 * and collection, and how duplicates are handled. getFormat gives COLLECTION for every instance.
 */
package unnamed;

/**
 * An import of another collection's documents, possibly of another connection.
 */
public class CollectionImportConfig implements ImportConfig {
	private final CollectionSource source;
	private final String database;
	private final String collection;
	/**
	 * Public and final, so callers read it directly instead of through a getter.
	 */
	public final DuplicateHandling duplicateHandling;

	public CollectionImportConfig(CollectionSource source, String database, String collection, DuplicateHandling duplicateHandling) {
		this.source = source;
		this.database = database;
		this.collection = collection;
		this.duplicateHandling = duplicateHandling;
	}

	@Override
	public ImportFormat getFormat() {
		return ImportFormat.COLLECTION;
	}

	public CollectionSource getSource() {
		return source;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}
}
