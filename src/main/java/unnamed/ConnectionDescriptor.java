package unnamed;

/**
 * Plain holder with public fields; credentials stays null until assigned.
 */
public class ConnectionDescriptor {
	public String name;
	public NodeType type;
	public Document credentials;
	
	public ConnectionDescriptor() {
		this.credentials = null;
	}
}
