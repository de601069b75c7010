package unnamed;

/**
 * The folder of a database's views in the explorer tree.
 */
public class ViewsFolderNode extends FolderNode {
	public ViewsFolderNode(final String name, final DatabaseNode database) {
		super(name, database);
	}
}
