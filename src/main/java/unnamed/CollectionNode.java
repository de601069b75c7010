package unnamed;

import java.util.List;

/**
 * A collection in the explorer tree; its children are its indexes, once the connection has read
 * their names.
 */
public class CollectionNode extends NodeBase {
	private boolean loaded;

	public CollectionNode(final String name, final NodeBase parent) {
		super(name, parent);
	}

	/**
	 * The settings of the connection the collection was read from.
	 */
	public ConnectionInfo getConnection() {
		return getServerConnection().getConnectionInfo();
	}

	/**
	 * Whether the collection is a system collection of its database.
	 */
	public boolean isSpecial() {
		return this instanceof SpecialCollectionNode;
	}

	/**
	 * Makes the index nodes from the names the connection has read; until it has, there are none.
	 */
	public void reload() {
		removeChildren();
		final List names = getServerConnection().getIndexNames(getDatabaseName(), getName(), isSpecial());
		this.loaded = names != null;
		if (names != null) {
			for (final Object name : names) {
				new IndexNode(String.valueOf(name), this);
			}
		}
	}

	/**
	 * Whether the index names have been read.
	 */
	public boolean isLoaded() {
		return this.loaded;
	}

	public void removeIndex(final IndexNode index) {
		index.remove();
	}
}
