package unnamed;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;

/**
 * The edition a licence grants out of the editions it lists.
 */
public class EditionLookup {
	/**
	 * The highest of the given editions; empty when there is none.
	 */
	public static Optional<Edition> resolve(final EnumSet<Edition> editions) {
		if (editions == null) {
			return Optional.empty();
		}
		return editions.stream().max(Comparator.naturalOrder());
	}
}
