package unnamed;

import java.util.Map;

/**
 * Conditions that select server operations, given to the currentOp command.
 */
public interface QueryFilter {
	Map toMap();
}
