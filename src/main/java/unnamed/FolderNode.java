package unnamed;

/**
 * A folder of a database in the explorer tree.
 */
public class FolderNode extends NodeBase {
	public FolderNode(final String name, final DatabaseNode database) {
		super(name, database);
	}
}
