/*
 * Insertion-ordered map from profile id to profile, backed by a ListOrderedMap. It adds
 * index-aware insertion and index lookup on top of the normal map operations.
 * ConnectionStore.updateConnections hands one to callers so that they can edit the list in place.
 */
package unnamed;

import com.google.common.collect.ForwardingMap;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.map.ListOrderedMap;

public class ConnectionMap extends ForwardingMap<UUID, ConnectionProfile> {
	
	private final ListOrderedMap entries;
	final ConnectionStore owner;
	
	public ConnectionMap(final ConnectionStore owner) {
		this.entries = new ListOrderedMap();
		this.owner = owner;
	}
	
	protected Map<UUID, ConnectionProfile> delegate() {
		return this.entries;
	}
	
	public void insert(int index, final UUID key, final ConnectionProfile value) {
		// Clamps the index into [0, size]: with 3 entries, -2 becomes 0 and 7 becomes 3, which
		// appends.
		if (index < 0) {
			index = 0;
		}
		else if (index > this.entries.size()) {
			index = this.entries.size();
		}
		this.entries.put(index, key, value);
	}
	
	public int indexOf(final UUID key) {
		return this.entries.indexOf(key);
	}
}
