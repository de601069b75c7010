package unnamed;

/**
 * The side of a comparison that documents and fields are copied from.
 */
public enum CopyDirection {
	SOURCE,
	TARGET;

	public CopyDirection opposite() {
		return this == SOURCE ? TARGET : SOURCE;
	}
}
