package unnamed;

import java.util.Optional;

/**
 * Documents read one at a time from a source that is closed at the end.
 */
public interface ResultIterator extends AutoCloseable {
	boolean hasNext();

	Document next();

	/**
	 * How many documents the source holds, if it knows.
	 */
	default Optional<Long> estimatedCount() {
		return Optional.empty();
	}
}
