package unnamed;

/**
 * A GridFS bucket in the explorer tree: its .files and .chunks collections.
 */
public class BucketNode extends NodeBase {
	public BucketNode(final String name, final NodeBase parent) {
		super(name, parent);
	}

	@Override
	public boolean isBucket() {
		return true;
	}

	@Override
	public String getBucketName() {
		return getName();
	}
}
