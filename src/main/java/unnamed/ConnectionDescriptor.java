package unnamed;

/**
 * Plain holder with public fields; options stays null until assigned.
 */
public class ConnectionDescriptor {
	public String name;
	public NodeType type;
	public Document options;
	
	public ConnectionDescriptor() {
		this.options = null;
	}
}
