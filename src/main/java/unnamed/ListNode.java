package unnamed;

/**
 * A field first seen holding an array; its elements are gathered in its "[]" child.
 */
public class ListNode extends SchemaTreeNode {
	public ListNode(final String name, final SchemaTreeNode parentItem) {
		super(name, parentItem);
	}
}
