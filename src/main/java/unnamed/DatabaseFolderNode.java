package unnamed;

/**
 * A folder of a database in the explorer tree.
 */
public class DatabaseFolderNode extends FolderNode {
	public DatabaseFolderNode(final String name, final DatabaseNode database) {
		super(name, database);
	}
}
