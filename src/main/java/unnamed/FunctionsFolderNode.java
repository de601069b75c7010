package unnamed;

/**
 * The folder of a database's stored functions in the explorer tree.
 */
public class FunctionsFolderNode extends FolderNode {
	public FunctionsFolderNode(final String name, final DatabaseNode database) {
		super(name, database);
	}
}
