package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects a ConnectionInfo while ConnectionInfoConverter reads it, with the values of older file
 * versions that no longer have a field of their own. getResult moves those into the connection.
 */
class ConnectionInfoHolder extends ResultHolder<ConnectionInfo> {
	private final ConnectionInfo connectionInfo = new ConnectionInfo();

	int fileVersion;
	String replicaName;
	String replicaHost;
	boolean replicaUseSsl;
	boolean replicaSetMode;
	boolean replicaUse;
	ReadPreference2 replicaReadPrefs;
	String[] replicaSeeds;
	ReplicaMember[] replicaMembers;
	ReadPreference2 shardReadPrefs;
	String shardServer;
	Integer shardPort;

	ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	/**
	 * Called after each node that is read, so it only sets what follows from the values read so
	 * far. The file does not hold the save-passwords flag: a saved password, or a tunnel that
	 * saves its passwords, restores it.
	 */
	@Override
	ConnectionInfo getResult() {
		ConnectionInfo info = connectionInfo;
		List<Server> servers = new ArrayList<>();
		if (replicaMembers != null)
			servers.addAll(Arrays.asList(replicaMembers));
		else if (replicaSeeds != null)
			Arrays.stream(replicaSeeds).filter(s -> !s.trim().isEmpty()).map(Server::parse).forEach(servers::add);
		else if (replicaHost != null && !replicaHost.trim().isEmpty())
			servers.add(Server.parse(replicaHost));
		if (replicaUse || replicaSetMode) {
			info.setConnectionMode(ConnectionMode.MULTI);
			if (replicaReadPrefs != null)
				info.setReadPreference(replicaReadPrefs);
		}
		if (shardServer != null && !shardServer.trim().isEmpty()) {
			servers.add(new Server(shardServer.trim(), shardPort == null ? 27017 : shardPort));
			if (shardReadPrefs != null)
				info.setReadPreference(shardReadPrefs);
		}
		if (!servers.isEmpty())
			info.setServerList(servers);
		if (replicaUseSsl)
			info.setUseSSL(true);
		info.setSavePasswords(info.getSshTunnel().isSavePasswords() || info.hasKey() || info.getClientCertPassword().hasValue());
		return info;
	}
}
