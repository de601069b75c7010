package unnamed;

/**
 * A query router (mongos) of a sharded cluster.
 */
public class ShardedServerDescription extends Server {
	public ShardedServerDescription(String host, int port) {
		super(host, port);
	}
}
