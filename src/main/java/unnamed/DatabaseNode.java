package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A database in the explorer tree; its children are its collections, as the connection has read
 * them.
 */
public class DatabaseNode extends NodeBase {
	private boolean loaded;

	public DatabaseNode(final String name, final ServerNode server) {
		super(name, server);
	}

	public ServerNode getServerNode() {
		return (ServerNode) getParent();
	}

	@Override
	public DatabaseNode getDatabaseNode() {
		return this;
	}

	public boolean isSpecial() {
		return false;
	}

	@Override
	public List<NodeBase> getChildren() {
		if (!this.loaded) {
			reload();
		}
		return super.getChildren();
	}

	/**
	 * Takes the collection names the connection has read; until it has, there are none.
	 */
	public void reload() {
		removeChildren();
		final ServerConnection serverConnection = getServerConnection();
		final List<String> names = serverConnection == null ? null : serverConnection.getCollectionNames(getName(), false);
		this.loaded = names != null;
		if (names != null) {
			for (final String name : names) {
				new CollectionNode(name, this);
			}
		}
	}

	/**
	 * Whether the collection names have been read.
	 */
	public boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * The node new collections go under.
	 */
	public NodeBase getDbInfo() {
		return this;
	}

	/**
	 * The node new views go under.
	 */
	public NodeBase getViewInfoParent() {
		return this;
	}

	/**
	 * The node new buckets go under.
	 */
	public NodeBase getBucketInfo() {
		return this;
	}

	/**
	 * A node can be added once the names have been read; before, reading them finds it.
	 */
	public boolean canAddCollection() {
		return this.loaded;
	}

	public boolean canAddView() {
		return this.loaded;
	}

	public boolean canAddBucket() {
		return this.loaded;
	}

	public CollectionNode findCollection(final String name) {
		for (final NodeBase node : getChildren()) {
			if (node instanceof CollectionNode && name.equals(node.getName())) {
				return (CollectionNode) node;
			}
		}
		return null;
	}

	public BucketNode findBucket(final String name) {
		for (final NodeBase node : getChildren()) {
			if (node instanceof BucketNode && name.equals(node.getName())) {
				return (BucketNode) node;
			}
		}
		return null;
	}

	public List getCollectionNodes() {
		return childrenOf(CollectionNode.class, SpecialCollectionNode.class);
	}

	public List getSpecialCollections() {
		return childrenOf(SpecialCollectionNode.class, null);
	}

	public List getViewNodes() {
		return childrenOf(SourceDescriptor.class, null);
	}

	public boolean hasViewNamed(final String name) {
		for (final Object view : getViewNodes()) {
			if (name.equals(((SourceDescriptor) view).getName())) {
				return true;
			}
		}
		return false;
	}

	private List childrenOf(final Class type, final Class except) {
		final List result = new ArrayList<>();
		for (final NodeBase node : getChildren()) {
			if (type.isInstance(node) && (except == null || !except.isInstance(node))) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Whether there is nothing to copy: no database, or only special ones.
	 */
	public static boolean isEmptyOrSystem(final List databases) {
		for (final Object database : databases) {
			if (!((DatabaseNode) database).isSpecial()) {
				return false;
			}
		}
		return true;
	}
}
