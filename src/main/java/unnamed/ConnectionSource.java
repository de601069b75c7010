/*
 * Supplies connection profiles with a display name that defaults to the implementing class's fully
 * qualified name.
 */
package unnamed;

import java.util.List;

public interface ConnectionSource {
	List<ConnectionProfile> getConnections();
	
	default String getSourceName() {
		return this.getClass().getName();
	}
	
	ConnectionSource EMPTY = new EmptyConnectionSource();
}
