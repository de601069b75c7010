/*
 * Contract for opening a ServerConnection from a ConnectionInfo and then working with it. It
 * covers resolving and listing nodes by path, building display names and paths, adding, updating
 * or replacing items, adding credentials, and registering change and close listeners. The two
 * shorter openDocument overloads pass null for the missing tracker and server, so implementations
 * of the full method must accept null there.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public interface DocumentService {
	/**
	 * onServer is null when called through either shorter overload.
	 */
	ServerConnection openDocument(final ConnectionInfo connectionInfo, final ProgressTracker progressTracker, final Server onServer) throws ConnectionException;
	
	default ServerConnection openDocument(final ConnectionInfo connectionInfo, final ProgressTracker progressTracker) throws ConnectionException {
		return this.openDocument(connectionInfo, progressTracker, null);
	}
	
	/**
	 * Also passes a null progress tracker, so opening reports no progress.
	 */
	default ServerConnection openDocument(final ConnectionInfo connectionInfo) throws ConnectionException {
		return this.openDocument(connectionInfo, null, null);
	}
	
	void close(final Object object);
	
	boolean isDocumentOpen(final ServerConnection connection, final boolean force) throws ConnectionException;
	
	ConnectionInfo findNode(final String path);
	
	String buildName(final ConnectionInfo info, final boolean full, final boolean escaped, final String separator);
	
	List<ConnectionInfo> listNodes(final String path);
	
	String buildPath(final Collection<ConnectionInfo> nodes, final boolean full, final boolean escaped);
	
	void refreshDocument(final ServerConnection connection);
	
	void addItem(final ServerConnection connection, final String name, final Function first, final Function second);
	
	void addNamedItem(final ServerConnection connection, final String database, final String name, final Function first, final Function second);
	
	void updateItem(final ServerConnection connection, final String name, final Function first, final Function second);
	
	void updateNamedItem(final ServerConnection connection, final String database, final String name, final Function first, final Function second);
	
	void replaceItem(final ServerConnection connection, final String name, final Function first, final Function second);
	
	/**
	 * Returns a boolean result and hands the connection to callback.
	 */
	boolean addCredentials(final ServerConnection connection, final String name, final Document document, final Consumer<ServerConnection> callback);
	
	/**
	 * changeListener is a raw Consumer, while closeListener receives the ServerConnection.
	 */
	void addListeners(final ServerConnection connection, final Consumer changeListener, final Consumer<ServerConnection> closeListener);
	
	void removeListeners(final ServerConnection connection, final Consumer changeListener, final Consumer<ServerConnection> closeListener);
}
