package unnamed;

/**
 * A member of a replica set, with its state as last reported by the set.
 */
public class ReplicaMember extends Server {
	public enum Status {
		PRIMARY, SECONDARY, OTHER;

		public boolean isPrimary() { return this == PRIMARY; }
	}

	private final Status status;

	public ReplicaMember(String host, int port, Status status) {
		super(host, port);
		this.status = status;
	}

	public Status getStatus() {
		return status == null ? Status.OTHER : status;
	}

	/** A change of state counts as a change of the server list. */
	@Override
	public boolean equals(Object o) {
		return super.equals(o) && getStatus() == ((ReplicaMember) o).getStatus();
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + getStatus().hashCode();
	}
}
