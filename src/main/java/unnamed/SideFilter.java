package unnamed;

/**
 * Where a compared document or field stands: differing between the two collections, or present on
 * one side only. In the side-by-side view a field present on one side only stands on that side
 * (e.g. SOURCE_ONLY_SOURCE_SIDE) and has a placeholder on the other (SOURCE_ONLY_TARGET_SIDE).
 */
public enum SideFilter {
	DIFFERING,
	SOURCE_ONLY,
	TARGET_ONLY,
	SOURCE_ONLY_SOURCE_SIDE,
	SOURCE_ONLY_TARGET_SIDE,
	TARGET_ONLY_SOURCE_SIDE,
	TARGET_ONLY_TARGET_SIDE;

	/**
	 * The same standing seen on the other side of the view.
	 */
	public SideFilter mirrored() {
		switch (this) {
			case SOURCE_ONLY_SOURCE_SIDE:
				return SOURCE_ONLY_TARGET_SIDE;
			case SOURCE_ONLY_TARGET_SIDE:
				return SOURCE_ONLY_SOURCE_SIDE;
			case TARGET_ONLY_SOURCE_SIDE:
				return TARGET_ONLY_TARGET_SIDE;
			case TARGET_ONLY_TARGET_SIDE:
				return TARGET_ONLY_SOURCE_SIDE;
			default:
				return this;
		}
	}
}
