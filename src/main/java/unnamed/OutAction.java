package unnamed;

import java.util.Locale;

/**
 * Where a map-reduce writes its result: returned inline, or into a collection that it replaces,
 * merges into or reduces into. The name is the key of the command's out document.
 */
public enum OutAction {
	INLINE,
	REPLACE,
	MERGE,
	REDUCE;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.ROOT);
	}
}
