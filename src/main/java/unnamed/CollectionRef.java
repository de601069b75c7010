package unnamed;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

/**
 * A collection of a saved connection, with the key its documents are matched on and the filter
 * that limits the documents compared.
 */
public class CollectionRef {
	private final UUID connectionId;
	@Getter
	private final String databaseName;
	@Getter
	private final String collectionName;
	private final String key;
	@Getter
	@Setter
	private String filter = "{}";
	/**
	 * The settings of the connection, as the compare tab found them.
	 */
	@Getter
	@Setter
	private ConnectionInfo connection;

	public CollectionRef(final UUID connectionId, final String databaseName, final String collectionName, final String key) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.key = key;
	}

	public CollectionRef copy() {
		CollectionRef copy = new CollectionRef(connectionId, databaseName, collectionName, key);
		copy.filter = filter;
		copy.connection = connection;
		return copy;
	}
}
