package unnamed;

/**
 * What the tools of a tab work with: the saved connections.
 */
public class ToolContext {
	final ConnectionManager connectionManager;

	public ToolContext(final ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}
}
