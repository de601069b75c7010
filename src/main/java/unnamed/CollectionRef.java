package unnamed;

import java.util.UUID;

/**
 * A collection of a saved connection, with the key its documents are matched on.
 */
public class CollectionRef {
	private final UUID connectionId;
	private final String databaseName;
	private final String collectionName;
	private final String key;

	public CollectionRef(final UUID connectionId, final String databaseName, final String collectionName, final String key) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.key = key;
	}


	public String getCollectionName() {
		return this.collectionName;
	}
}
