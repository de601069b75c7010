package unnamed;

/**
 * The fields of the analysed documents, or a field that is not an array: a sub-document's fields
 * are its children.
 */
public class TableNode extends SchemaTreeNode {
	public TableNode(final String name, final SchemaTreeNode parentItem) {
		super(name, parentItem);
	}
}
