package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A database in the explorer tree. Once the connection has read its collection names, its
 * children are the folders of its collections (with the indexes below them), views, GridFS
 * buckets, system collections and stored functions.
 */
public class DatabaseNode extends NodeBase {
	private static final List<String> SYSTEM_DATABASES = List.of("admin", "local", "config");
	private boolean loaded;
	private NodeBase collections;
	private NodeBase views;
	private NodeBase buckets;
	private NodeBase system;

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

	/**
	 * Whether this is one of the server's own databases.
	 */
	public boolean isSpecial() {
		return SYSTEM_DATABASES.contains(getName());
	}

	/**
	 * Makes the children from the names the connection has read; until it has, there are none.
	 */
	public void reload() {
		removeChildren();
		final ServerConnection serverConnection = getServerConnection();
		final String name = getName();
		final List names = serverConnection == null ? null : serverConnection.getCollectionNames(name, false);
		this.loaded = names != null;
		if (!this.loaded) {
			return;
		}
		this.collections = new DatabaseFolderNode("Collections", this);
		for (final Object collection : names) {
			new CollectionNode((String) collection, this.collections);
		}
		this.views = new ViewsFolderNode("Views", this);
		for (final ViewInfo view : orEmpty(serverConnection.getViews(name))) {
			new SourceDescriptor(view, this.views);
		}
		this.buckets = new FolderNode("GridFS Buckets", this);
		for (final Object bucket : orEmpty(serverConnection.getGridFsBucketNames(name))) {
			new BucketNode((String) bucket, this.buckets);
		}
		this.system = new FolderNode("System", this);
		for (final Object collection : orEmpty(serverConnection.getSystemCollectionNames(name))) {
			new SpecialCollectionNode((String) collection, this.system, "system.js".equals(collection));
		}
		new FunctionsFolderNode("Stored Functions", this);
	}

	private static <T> List<T> orEmpty(final List<T> list) {
		return list == null ? Collections.emptyList() : list;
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
		return this.collections;
	}

	/**
	 * The node new views go under.
	 */
	public NodeBase getViewInfoParent() {
		return this.views;
	}

	/**
	 * The node new buckets go under.
	 */
	public NodeBase getBucketInfo() {
		return this.buckets;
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

	/**
	 * The collection or system collection of that name, or null.
	 */
	public CollectionNode findCollection(final String name) {
		for (final Object node : childrenOf(this.collections, this.system)) {
			if (name.equals(((NodeBase) node).getName())) {
				return (CollectionNode) node;
			}
		}
		return null;
	}

	public BucketNode findBucket(final String name) {
		for (final Object node : childrenOf(this.buckets)) {
			if (name.equals(((NodeBase) node).getName())) {
				return (BucketNode) node;
			}
		}
		return null;
	}

	public List getCollectionNodes() {
		return childrenOf(this.collections);
	}

	public List getSpecialCollections() {
		return childrenOf(this.system);
	}

	public List getViewNodes() {
		return childrenOf(this.views);
	}

	public boolean hasViewNamed(final String name) {
		for (final Object view : getViewNodes()) {
			if (name.equals(((SourceDescriptor) view).getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The children of the given folders, none before the names have been read.
	 */
	private List childrenOf(final NodeBase... folders) {
		final List result = new ArrayList<>();
		if (this.loaded) {
			for (final NodeBase folder : folders) {
				result.addAll(folder.getChildren());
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
