package unnamed;

/**
 * How an array field changed, for the view to redraw it.
 */
public enum ChangeType {
	ELEMENT_ADDED,
	ELEMENT_REMOVED
}
