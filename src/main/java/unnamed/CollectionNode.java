package unnamed;

/**
 * A collection in the explorer tree.
 */
public class CollectionNode extends NodeBase {
	public CollectionNode(final String name, final NodeBase parent) {
		super(name, parent);
	}

	/**
	 * Whether the collection is a system collection of its database.
	 */
	public boolean isSpecial() {
		return this instanceof SpecialCollectionNode;
	}

	public void removeIndex(final IndexNode index) {
		index.remove();
	}
}
