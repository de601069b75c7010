package unnamed;

import java.util.List;

/**
 * A connected server in the explorer tree; its children are its databases, read from the
 * connection when the node is made.
 */
public class ServerNode extends NodeBase {
	private final ServerConnection serverConnection;

	public ServerNode(final ServerConnection serverConnection) {
		super(serverConnection.getConnectionInfo().getName(), null);
		this.serverConnection = serverConnection;
		reload();
	}

	@Override
	public ServerConnection getServerConnection() {
		return this.serverConnection;
	}

	/**
	 * Makes a node for each database the connection lists.
	 */
	public void reload() {
		removeChildren();
		final List<String> names = this.serverConnection.getDatabaseNames();
		if (names != null) {
			for (final String name : names) {
				new DatabaseNode(name, this);
			}
		}
	}

	public void removeChild(final DatabaseNode database) {
		database.remove();
	}
}
