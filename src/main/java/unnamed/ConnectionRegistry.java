package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * What an open connection holds besides its client, such as its SSH tunnel, released when the
 * connection is closed. Keyed by the ConnectionInfo object itself, so a copy of the settings never
 * releases another connection's resources.
 */
public class ConnectionRegistry {
	private static final Map<ConnectionInfo, AutoCloseable> resources = new IdentityHashMap<>();

	public static synchronized void register(ConnectionInfo info, AutoCloseable resource) {
		resources.put(info, resource);
	}

	public static void unregister(ConnectionInfo info) {
		AutoCloseable resource;
		synchronized (ConnectionRegistry.class) {
			resource = resources.remove(info);
		}
		if (resource != null) {
			try {
				resource.close();
			} catch (Exception e) {
				Logger.warn(e, "Failed to release a connection resource");
			}
		}
	}
}
