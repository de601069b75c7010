package unnamed;

/**
 * What the tools of a tab work with: the saved connections.
 */
public class ToolContext {
	public ToolContext(final ConnectionManager connectionManager) {
	}
}
