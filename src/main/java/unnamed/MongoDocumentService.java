/*
 * Opens a server connection with the legacy MongoDB driver and serves the browsing requests made
 * on it. openDocument picks the target servers, optionally forwards each through an SSH tunnel to
 * a loopback port, and builds credentials and client options, including a TLS context. It then
 * checks the connection with buildInfo and fills the ServerConnection with its version, database
 * names, authorizer, server monitor and change callback. The listing and stats methods run their
 * driver calls through runAsync, handing the result to the first Function and an error text to the
 * second. Listener lists are kept per connection in two weak maps, each guarded by synchronizing
 * on the map itself.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCommandException;
import com.mongodb.MongoCredential;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.bson.BSONObject;
import org.pmw.tinylog.Logger;

/**
 * Opens server connections with the MongoDB driver (legacy MongoClient), through an SSH tunnel
 * when the connection asks for one, and runs the commands that a ServerConnection asks for on
 * background threads, handing the results to its callbacks.
 */
public class MongoDocumentService implements DocumentService {

	/**
	 * Weak keys let an entry go once its ServerConnection is otherwise unreachable. Lists are
	 * CopyOnWriteArrayList, so a listener can be added or removed while another thread iterates
	 * the same list.
	 */
	private final Map<ServerConnection, List<Consumer>> changeListeners = new WeakHashMap<>();
	private final Map<ServerConnection, List<Consumer<ServerConnection>>> closeListeners = new WeakHashMap<>();

	/**
	 * DIRECT connects to the first server alone (or to onServer, a replica member); MULTI uses the
	 * server list as seeds. Any failure closes what was opened and gives a ConnectionException
	 * whose message tells the reason.
	 */
	@Override
	public ServerConnection openDocument(ConnectionInfo info, ProgressTracker progressTracker, Server onServer) throws ConnectionException {
		// A given onServer always forces a direct connection, even in MULTI mode. For example,
		// MULTI with onServer null gives direct false and every listed server becomes a seed; any
		// other mode keeps only the first server.
		boolean direct = onServer != null || info.getConnectionMode() != ConnectionMode.MULTI;
		List<Server> targets = onServer != null ? Collections.singletonList(onServer)
			: direct ? info.getServers().subList(0, 1) : info.getServers();
		// Declared outside the try so that the catch can close whatever was opened before the
		// failure.
		SshTunnel tunnel = null;
		MongoClient client = null;
		try {
			List<ServerAddress> addresses = new ArrayList<>();
			if (info.isSshEnabled()) {
				report(progressTracker, "Opening SSH tunnel", info.getSshAddress());
				tunnel = new SshTunnel(info);
				// Each target gets its own forwarded local port, so the driver connects only to
				// loopback addresses.
				for (Server server : targets)
					addresses.add(new ServerAddress("127.0.0.1", tunnel.forward(server)));
			}
			else {
				for (Server server : targets)
					addresses.add(new ServerAddress(server.getHost(), server.getPort()));
			}

			report(progressTracker, "Connecting", targets.toString());
			MongoCredential credential = createCredential(info);
			// No credential (the default case of createCredential) means an empty list, so the
			// client does not authenticate.
			List<MongoCredential> credentials = credential == null ? Collections.emptyList() : Collections.singletonList(credential);
			MongoClientOptions options = createOptions(info);
			// The single-address constructor makes the driver talk to that one server rather than
			// discover the rest of a replica set.
			client = direct ? new MongoClient(addresses.get(0), credentials, options) : new MongoClient(addresses, credentials, options);

			// Constructing the client does not contact a server, so this first command is where
			// unreachable hosts or rejected credentials surface as exceptions and reach the catch.
			CommandResult buildInfo = client.getDB("admin").command("buildInfo");
			buildInfo.throwOnError();
			report(progressTracker, "Reading databases", buildInfo.getString("version"));

			ServerConnection conn = new ServerConnection(info, client, this);
			conn.setServerVersion(buildInfo.getString("version"));
			conn.setDatabaseNames(listDatabases(client, info));
			conn.setAuthorizer(createAuthorizer(client));
			// client is assigned twice and so is not effectively final; the lambda needs this
			// final copy.
			final MongoClient monitored = client;
			// Each call of the monitor sends a fresh isMaster, so the server list reflects the
			// moment it is asked.
			conn.setServerMonitor(() -> readServers(monitored, targets));
			// On each change, every change listener registered for this connection is called with
			// it; the list is created on first use.
			conn.setChangeListener(() -> getListeners(changeListeners, conn).forEach(l -> l.accept(conn)));
			// The tunnel is registered only once everything has succeeded; on failure the catch
			// closes it instead.
			if (tunnel != null)
				ConnectionRegistry.register(info, tunnel);
			return conn;
		}
		catch (Exception e) {
			Logger.warn(e, "Connection to {0} failed", info.getName());
			if (client != null)
				client.close();
			if (tunnel != null)
				tunnel.close();
			// The cause carries the reason, so no separate message is given.
			throw new ConnectionException(null, e);
		}
	}

	private static void report(ProgressTracker progressTracker, String title, String detail) {
		if (progressTracker != null)
			progressTracker.setMessage(title, detail);
	}

	private static MongoCredential createCredential(ConnectionInfo info) {
		String user = info.getUserName();
		// Modes without a case fall to default and give null, meaning no authentication.
		switch (info.getAuthenticationMode()) {
			case NORMAL:
				return MongoCredential.createCredential(user, info.getAuthDatabase(), info.getKeyData().getChars());
			case LDAP:
				return MongoCredential.createPlainCredential(user, info.getAuthDatabase(), info.getKeyData().getChars());
			case KERBEROS:
				String realm = info.getKerberosRealm();
				if (!Strings.isNullOrEmpty(info.getKerberosKDC()) && !Strings.isNullOrEmpty(realm)) {
					// These are JVM-wide system properties, so the KDC and realm set here also
					// apply to later Kerberos logins in the process. They are set only when both
					// values are given.
					System.setProperty("java.security.krb5.kdc", info.getKerberosKDC());
					System.setProperty("java.security.krb5.realm", realm);
				}
				MongoCredential kerberos = MongoCredential.createGSSAPICredential(user);
				if (!Strings.isNullOrEmpty(info.getKerberosServiceName()))
					kerberos = kerberos.withMechanismProperty("SERVICE_NAME", info.getKerberosServiceName());
				if (!Strings.isNullOrEmpty(realm))
					kerberos = kerberos.withMechanismProperty("SERVICE_REALM", realm);
				return kerberos;
			case X509:
				// Without a user name, the driver takes the user from the client certificate.
				return Strings.isNullOrEmpty(user) ? MongoCredential.createMongoX509Credential() : MongoCredential.createMongoX509Credential(user);
			default:
				return null;
		}
	}

	private static MongoClientOptions createOptions(ConnectionInfo info) throws GeneralSecurityException, IOException {
		MongoClientOptions.Builder options = MongoClientOptions.builder()
			.readPreference(ReadPreference.valueOf(info.getReadPreference().getLookupName()))
			.maxConnectionIdleTime(info.getMaxIdleTime())
			.sslEnabled(info.isUseSSL())
			.sslInvalidHostNameAllowed(info.isSslInvalidHostNameAllowed());
		if (info.isUseSSL())
			options.sslContext(createSslContext(info));
		return options.build();
	}

	/**
	 * Trusts the certificates of the root CA file when one is set (else Java's trust store), and
	 * presents the client certificate (a PKCS#12 or JKS key store) when one is set.
	 */
	private static SSLContext createSslContext(ConnectionInfo info) throws GeneralSecurityException, IOException {
		TrustManager[] trustManagers = null;
		KeyManager[] keyManagers = null;
		if (!Strings.isNullOrEmpty(info.getRootCACertPath())) {
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with nulls creates an empty store; setCertificateEntry would fail on a store
			// that was never loaded.
			trusted.load(null, null);
			try (InputStream in = Files.newInputStream(Paths.get(info.getRootCACertPath()))) {
				// Numbering gives every certificate of a bundle its own alias: a file with two
				// certificates yields ca0 and ca1.
				int i = 0;
				for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in))
					trusted.setCertificateEntry("ca" + i++, cert);
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			trustManagers = tmf.getTrustManagers();
		}
		if (!Strings.isNullOrEmpty(info.getClientCertPath())) {
			char[] password = info.getClientCertPassword().getChars();
			// This KeyStore.getInstance overload detects the store type from the file itself. The
			// same password opens the store and, at kmf.init, its keys.
			KeyStore keys = KeyStore.getInstance(new File(info.getClientCertPath()), password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			keyManagers = kmf.getKeyManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		// A null array makes the JDK use its default: the default trust store, or no client
		// certificate. A null SecureRandom also means the default.
		context.init(keyManagers, trustManagers, null);
		return context;
	}

	/**
	 * A user who may not list the databases sees the connection's visible databases instead.
	 */
	private static List listDatabases(MongoClient client, ConnectionInfo info) {
		try {
			// This command needs the listDatabases privilege; a refusal arrives as
			// MongoCommandException.
			return client.listDatabaseNames().into(new ArrayList<>());
		}
		catch (MongoCommandException e) {
			Logger.warn(e, "Cannot list databases, using the visible databases");
			// Copying makes the list modifiable, unlike the fixed-size Arrays.asList view.
			return new ArrayList<>(Arrays.asList(info.getVisibleDBs()));
		}
	}

	/**
	 * Null when nobody is logged in: then nothing is checked. Otherwise a privilege is allowed when
	 * one of the user's privileges covers its database (or any database) and its collection (or
	 * any collection).
	 */
	private static Authorizer createAuthorizer(MongoClient client) {
		// showPrivileges adds authenticatedUserPrivileges to authInfo; without it the checks below
		// would have nothing to match.
		CommandResult status = client.getDB("admin").command(new BasicDBObject("connectionStatus", 1).append("showPrivileges", true));
		status.throwOnError();
		DBObject authInfo = (DBObject) status.get("authInfo");
		List users = authInfo == null ? null : (List) authInfo.get("authenticatedUsers");
		if (users == null || users.isEmpty())
			return null;
		// Only the first authenticated user's name is reported, although the privileges of the
		// whole session are used.
		String name = (String) ((DBObject) users.get(0)).get("user");
		List<DBObject> privileges = authInfo.get("authenticatedUserPrivileges") == null
			? Collections.emptyList() : (List<DBObject>) authInfo.get("authenticatedUserPrivileges");
		return new Authorizer() {
			@Override
			public boolean isAllowed(Privilege privilege) {
				for (DBObject granted : privileges) {
					DBObject resource = (DBObject) granted.get("resource");
					// A privilege on anyResource matches every request.
					if (Boolean.TRUE.equals(resource.get("anyResource")))
						return true;
					String db = (String) resource.get("db");
					String coll = (String) resource.get("collection");
					// Resources without db or collection, such as cluster ones, are skipped. An
					// empty string matches any value, and a request with no collection matches any
					// collection. For example, resource db "" with collection "orders" allows db
					// "shop" with collection null.
					if (db != null && coll != null
						&& (db.isEmpty() || db.equals(privilege.getDatabase()))
						&& (coll.isEmpty() || privilege.getCollection() == null || coll.equals(privilege.getCollection())))
						return true;
				}
				return false;
			}

			@Override
			public String getName() {
				return name;
			}
		};
	}

	/**
	 * The servers as the cluster reports them: the routers of a sharded cluster, the members of a
	 * replica set with the primary marked, else the servers connected to.
	 */
	private static List<Server> readServers(MongoClient client, List<Server> targets) {
		CommandResult isMaster = client.getDB("admin").command("isMaster");
		isMaster.throwOnError();
		// This message in the reply marks a mongos router, so the servers connected to are
		// reported as routers.
		if ("isdbgrid".equals(isMaster.getString("msg")))
			return targets.stream().map(s -> new ShardedServerDescription(s.getHost(), s.getPort())).collect(Collectors.toList());
		List hosts = (List) isMaster.get("hosts");
		// Without a set name the server is standalone, and the targets are returned as they are.
		if (isMaster.getString("setName") == null || hosts == null)
			return new ArrayList<>(targets);
		List<Server> members = new ArrayList<>();
		for (Object host : hosts) {
			Server server = Server.parse((String) host);
			// The primary is found by comparing the host string exactly as isMaster lists it, e.g.
			// "h1:27017".
			members.add(new ReplicaMember(server.getHost(), server.getPort(),
				host.equals(isMaster.getString("primary")) ? ReplicaMember.Status.PRIMARY : ReplicaMember.Status.SECONDARY));
		}
		return members;
	}

	private static MongoClient client(ServerConnection conn) {
		return (MongoClient) conn.getClient();
	}

	/**
	 * Runs the work on its own thread; its result goes to success, or the error's description to
	 * failure.
	 */
	private static void runAsync(String name, Function success, Function failure, Callable<Object> work) {
		// Each call starts a new daemon thread with no pool, so many requests at once mean many
		// threads.
		new NamedThread(() -> {
			Object result;
			try {
				result = work.call();
			}
			catch (Exception e) {
				Logger.warn(e, "{0} failed", name);
				// failure receives a description string rather than the exception.
				failure.apply(ErrorMessages.describeError(e));
				return;
			}
			// success runs after the try, so an exception thrown by the success callback never
			// reaches failure.
			success.apply(result);
		}, name).start();
	}

	/**
	 * Closing the ServerConnection comes back here once it is disconnected; then the client is
	 * closed and the close listeners are told.
	 */
	@Override
	public void close(Object object) {
		ServerConnection conn = (ServerConnection) object;
		// The first call on a live connection only asks it to close itself and returns. The client
		// is closed on the later call made once it is disconnected.
		if (conn.isConnected()) {
			conn.close();
			return;
		}
		// The instanceof check also skips a client that is null.
		if (conn.getClient() instanceof MongoClient)
			client(conn).close();
		List<Consumer<ServerConnection>> listeners;
		synchronized (closeListeners) {
			// Removing the list under the lock means each close listener runs once. Running the
			// listeners after the lock is released keeps them from blocking other threads.
			listeners = closeListeners.remove(conn);
		}
		if (listeners != null)
			listeners.forEach(l -> l.accept(conn));
	}

	/**
	 * Asks the server (ping). A disconnected session counts as closed unless force is set; a
	 * failed ping gives a ConnectionException.
	 */
	@Override
	public boolean isDocumentOpen(ServerConnection connection, boolean force) throws ConnectionException {
		// force bypasses only the isConnected check; without a MongoClient the answer is still
		// false.
		if ((!force && !connection.isConnected()) || !(connection.getClient() instanceof MongoClient))
			return false;
		try {
			// A real round trip, so a dropped network is noticed even while the session still
			// counts as connected.
			client(connection).getDB("admin").command("ping").throwOnError();
			return true;
		}
		catch (RuntimeException e) {
			throw new ConnectionException(null, e);
		}
	}

	@Override
	public ConnectionInfo findNode(String path) {
		throw new UnsupportedOperationException("findNode is not used");
	}

	@Override
	public String buildName(ConnectionInfo info, boolean full, boolean escaped, String separator) {
		throw new UnsupportedOperationException("buildName is not used");
	}

	@Override
	public List<ConnectionInfo> listNodes(String path) {
		throw new UnsupportedOperationException("listNodes is not used");
	}

	@Override
	public String buildPath(Collection<ConnectionInfo> nodes, boolean full, boolean escaped) {
		throw new UnsupportedOperationException("buildPath is not used");
	}

	/** Reads the database list again. */
	@Override
	public void refreshDocument(ServerConnection connection) {
		// Unlike the other browsing methods, this runs on the caller's thread.
		connection.setDatabaseNames(listDatabases(client(connection), connection.getConnectionInfo()));
	}

	/** The database's collections and views (listCollections), as ConnectionDescriptors holding their options. */
	@Override
	public void addItem(ServerConnection connection, String name, Function first, Function second) {
		runAsync("listCollections " + name, first, second, () -> {
			List<ConnectionDescriptor> nodes = new ArrayList<>();
			for (BasicDBObject coll : client(connection).getDatabase(name).listCollections(BasicDBObject.class)) {
				ConnectionDescriptor node = new ConnectionDescriptor();
				node.name = coll.getString("name");
				String type = coll.getString("type");
				// A missing type is treated as a plain collection, and unknown types become OTHER.
				node.type = type == null || type.equals("collection") ? NodeType.COLLECTION : type.equals("view") ? NodeType.VIEW : NodeType.OTHER;
				BSONObject options = (BSONObject) coll.get("options");
				// Collections with no options get an empty document, never null.
				node.options = DocumentConverter.toDocument(options == null ? new BasicDBObject() : options, node.name);
				nodes.add(node);
			}
			return nodes;
		});
	}

	/** The index names of a collection. */
	@Override
	public void addNamedItem(ServerConnection connection, String database, String name, Function first, Function second) {
		// The result handed to first is a list of the index name values.
		runAsync("listIndexes " + database + "." + name, first, second, () ->
			client(connection).getDB(database).getCollection(name).getIndexInfo().stream()
				.map(index -> index.get("name"))
				.collect(Collectors.toList()));
	}

	/** dbStats for a database name, collStats for "database.collection". */
	@Override
	public void updateItem(ServerConnection connection, String name, Function first, Function second) {
		runAsync("stats " + name, first, second, () -> {
			// Only the first dot splits the name: "shop.orders.archive" gives database "shop" and
			// collection "orders.archive".
			int dot = name.indexOf('.');
			CommandResult stats = dot < 0
				? client(connection).getDB(name).command("dbStats")
				: client(connection).getDB(name.substring(0, dot)).command(new BasicDBObject("collStats", name.substring(dot + 1)));
			stats.throwOnError();
			return DocumentConverter.toDocument(stats, name);
		});
	}

	/** The index specifications of a collection, by index name. */
	@Override
	public void updateNamedItem(ServerConnection connection, String database, String name, Function first, Function second) {
		runAsync("index info " + database + "." + name, first, second, () -> {
			BasicDBObject indexes = new BasicDBObject();
			for (DBObject index : client(connection).getDB(database).getCollection(name).getIndexInfo())
				indexes.put((String) index.get("name"), index);
			return DocumentConverter.toDocument(indexes, database + "." + name);
		});
	}

	@Override
	public void replaceItem(ServerConnection connection, String name, Function first, Function second) {
		throw new UnsupportedOperationException("replaceItem is not used");
	}

	@Override
	public boolean addCredentials(ServerConnection connection, String name, Document document, Consumer<ServerConnection> callback) {
		throw new UnsupportedOperationException("addCredentials is not used");
	}

	private static <T> List<T> getListeners(Map<ServerConnection, List<T>> listeners, ServerConnection connection) {
		synchronized (listeners) {
			// Creates an empty list on first access, so even removeListeners leaves an entry
			// behind for the connection.
			return listeners.computeIfAbsent(connection, c -> new CopyOnWriteArrayList<>());
		}
	}

	/** changeListener hears of changes of the server list, closeListener of the close. */
	@Override
	public void addListeners(ServerConnection connection, Consumer changeListener, Consumer<ServerConnection> closeListener) {
		if (changeListener != null)
			getListeners(changeListeners, connection).add(changeListener);
		if (closeListener != null)
			getListeners(closeListeners, connection).add(closeListener);
	}

	@Override
	public void removeListeners(ServerConnection connection, Consumer changeListener, Consumer<ServerConnection> closeListener) {
		getListeners(changeListeners, connection).remove(changeListener);
		getListeners(closeListeners, connection).remove(closeListener);
	}
}
