package unnamed;

import java.util.List;

/**
 * A connected server in the explorer tree; its children are its information item, the members of
 * its replica set and its databases, read from the connection when the node is made.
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
	 * Makes the server's information item, a node for each replica set member and one for each
	 * database the connection lists.
	 */
	public void reload() {
		removeChildren();
		new ServerInfoNode("Server Info", this);
		for (final Object member : this.serverConnection.getReplicaServers()) {
			new ReplicaNode((Server) member, this);
		}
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
