package unnamed;

/**
 * A collection of a connection as the source of an import.
 */
public class CollectionSource extends DatabaseSource {
	private final String collection;

	public CollectionSource(ServerConnection serverConnection, String database, String collection) {
		super(serverConnection, database);
		this.collection = collection;
	}

	public String getCollection() {
		return collection;
	}

	public String getTypeLabel() {
		return "Collection " + getDatabase() + "." + collection;
	}

	@Override
	public String toString() {
		return getTypeLabel();
	}
}
