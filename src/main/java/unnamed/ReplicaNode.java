package unnamed;

/**
 * A member of a replica set in the explorer tree.
 */
public class ReplicaNode extends NodeBase {
	private final Server replicaMember;

	public ReplicaNode(final Server replicaMember, final ServerNode server) {
		super(replicaMember.toString(), server);
		this.replicaMember = replicaMember;
	}

	public ConnectionInfo getConnectionInfo() {
		return getServerConnection().getConnectionInfo();
	}

	public Server getReplicaMember() {
		return this.replicaMember;
	}

	/**
	 * The colors of the replica set's connection.
	 */
	public ColorPreferenceStore getColor() {
		return getConnectionInfo().getColorStore();
	}
}
