package unnamed;

/**
 * An index of a collection in the explorer tree.
 */
public class IndexNode extends NodeBase {
	public IndexNode(final String name, final CollectionNode collection) {
		super(name, collection);
	}

	public CollectionNode getCollectionNode() {
		return (CollectionNode) getParent();
	}
}
