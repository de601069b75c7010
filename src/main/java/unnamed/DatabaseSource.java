package unnamed;

/**
 * A database of a connection as the source of an import.
 */
public class DatabaseSource {
	private final ServerConnection serverConnection;
	private final String database;

	public DatabaseSource(ServerConnection serverConnection, String database) {
		this.serverConnection = serverConnection;
		this.database = database;
	}

	public ServerConnection getServerConnection() {
		return serverConnection;
	}

	public String getDatabase() {
		return database;
	}
}
