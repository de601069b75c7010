package unnamed;

/**
 * What a tab shows, for its tool tip.
 */
public enum NodeKind {
	COLLECTION,
	VIEW,
	GRID_FS,
	INDEX
}
