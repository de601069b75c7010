package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An item of the explorer tree. A node is added to its parent when it is made.
 */
public abstract class NodeBase {
	private String name;
	private final NodeBase parent;
	private final List<NodeBase> children = new ArrayList<>();

	protected NodeBase(final String name, final NodeBase parent) {
		this.name = name;
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public NodeBase getParent() {
		return this.parent;
	}

	public List<NodeBase> getChildren() {
		return Collections.unmodifiableList(this.children);
	}

	protected void removeChildren() {
		this.children.clear();
	}

	/**
	 * Takes the node out of its parent.
	 */
	public void remove() {
		if (this.parent != null) {
			this.parent.children.remove(this);
		}
	}

	public ServerConnection getServerConnection() {
		return this.parent == null ? null : this.parent.getServerConnection();
	}

	/**
	 * The database the node is in, or null above the databases.
	 */
	public DatabaseNode getDatabaseNode() {
		return this.parent == null ? null : this.parent.getDatabaseNode();
	}

	public String getDatabaseName() {
		final DatabaseNode database = getDatabaseNode();
		return database == null ? null : database.getName();
	}

	public boolean isBucket() {
		return false;
	}

	/**
	 * The name of the GridFS bucket the node belongs to, or null.
	 */
	public String getBucketName() {
		return null;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
