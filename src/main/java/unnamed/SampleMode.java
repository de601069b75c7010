package unnamed;

/**
 * Which documents a schema analysis reads: all that match, the first or the last n in sort order,
 * or n at random.
 */
public enum SampleMode {
	ALL_DOCS, FIRST_DOCS, LAST_DOCS, RANDOM_DOCS
}
