/*
 * Supplies the list of servers known to the implementation.
 */
package unnamed;

import java.util.List;

public interface ServerProvider {
	List<Server> getServers();
}
