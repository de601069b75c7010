/*
 * Source with no profiles and an empty name, which makes ConnectionSourceLabelProvider show its
 * default label.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

final class EmptyConnectionSource implements ConnectionSource {
	@Override
	public List<ConnectionProfile> getConnections() {
		// An immutable empty list, so callers cannot add to it.
		return Collections.emptyList();
	}
	
	@Override
	public String getSourceName() {
		return "";
	}
}
