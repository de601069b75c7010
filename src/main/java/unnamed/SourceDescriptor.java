package unnamed;

/**
 * A view in the explorer tree.
 */
public class SourceDescriptor extends NodeBase {
	private final ViewInfo viewInfo;

	public SourceDescriptor(final ViewInfo viewInfo, final NodeBase parent) {
		super(viewInfo.name, parent);
		this.viewInfo = viewInfo;
	}

	public ViewInfo getViewInfo() {
		return this.viewInfo;
	}

	/**
	 * Whether the view is a system view of its database.
	 */
	public boolean isSpecial() {
		return false;
	}
}
