package unnamed;

/**
 * The server information item of a server in the explorer tree.
 */
public class ServerInfoNode extends NodeBase {
	public ServerInfoNode(final String name, final ServerNode server) {
		super(name, server);
	}
}
