package unnamed;

/**
 * A system collection in the explorer tree.
 */
public class SpecialCollectionNode extends CollectionNode {
	private final boolean copyable;

	public SpecialCollectionNode(final String name, final NodeBase parent, final boolean copyable) {
		super(name, parent);
		this.copyable = copyable;
	}

	/**
	 * Whether the collection goes along when its database is copied.
	 */
	public boolean isCopyable() {
		return this.copyable;
	}
}
