package unnamed;

/**
 * One source of an import and the collection it goes into; shouldValidate asks for a check of
 * the whole (JSON) file before anything is imported.
 */
public class ImportTarget {
	private final ImportSource source;
	private final String database;
	private final String collection;
	private final DuplicateHandling duplicateHandling;
	private final boolean validate;

	public ImportTarget(ImportSource source, String database, String collection, DuplicateHandling duplicateHandling, boolean validate) {
		this.source = source;
		this.database = database;
		this.collection = collection;
		this.duplicateHandling = duplicateHandling;
		this.validate = validate;
	}

	public ImportSource getSource() {
		return source;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	public DuplicateHandling getDuplicateHandling() {
		return duplicateHandling;
	}

	public boolean shouldValidate() {
		return validate;
	}
}
