package unnamed;

/**
 * The elements of an array: all of them ("[]") or those at one index ("[0]").
 */
public class ArrayElementNode extends SchemaTreeNode {
	public ArrayElementNode(final String name, final SchemaTreeNode parentItem) {
		super(name, parentItem);
	}

	public Object[] getChildArray() {
		return childList.toArray();
	}
}
