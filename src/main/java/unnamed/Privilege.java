package unnamed;

/**
 * An action on a database, or on one collection of it; a null collection means the whole
 * database.
 */
public class Privilege {
	private final String database;
	private final String collection;

	public Privilege(String database, String collection) {
		this.database = database;
		this.collection = collection;
	}

	public String getDatabase() { return database; }

	public String getCollection() { return collection; }
}
