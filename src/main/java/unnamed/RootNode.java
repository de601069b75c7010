package unnamed;

import org.bson.BSONObject;

/**
 * The analysed collection or view: a folder over the table of its documents' fields, counting
 * the documents.
 */
public class RootNode extends SchemaTreeNode {
	public RootNode(final String name) {
		super(name, null);
		childList.add(new TableNode("", this));
	}

	public boolean isFolder() {
		return true;
	}

	public TableNode getTable() {
		return (TableNode) childList.get(0);
	}

	@Override
	public boolean hasChildren() {
		return getTable().hasChildren();
	}

	/**
	 * Counts one document and merges its fields.
	 */
	void addDocument(final BSONObject document, final boolean perIndex) {
		count++;
		getTable().add(document, perIndex);
	}
}
