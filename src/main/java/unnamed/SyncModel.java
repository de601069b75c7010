package unnamed;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The documents a compare tab shows of its two collections: the _ids on each side, each with the
 * _id of its counterpart on the other side (null where it has none), and which of them are checked
 * for synchronization. A synchronization updates it as it copies and removes documents.
 */
public class SyncModel {
	private final Map<CopyDirection, Map<Object, Object>> counterparts = new EnumMap<>(CopyDirection.class);
	private final Map<CopyDirection, Set<Object>> checked = new EnumMap<>(CopyDirection.class);

	public SyncModel() {
		for (CopyDirection side : CopyDirection.values()) {
			counterparts.put(side, new HashMap<>());
			checked.put(side, new HashSet<>());
		}
	}

	/**
	 * The checked document id of this side now has its copy counterpartId on the other side; both
	 * are checked.
	 */
	public void addElement(Object id, CopyDirection side, Object counterpartId) {
		counterparts.get(side).put(id, counterpartId);
		counterparts.get(side.opposite()).put(counterpartId, id);
		checked.get(side).add(id);
		checked.get(side.opposite()).add(counterpartId);
	}

	/**
	 * The document id is gone from this side; its counterpart, if any, has none left.
	 */
	public void removeElement(Object id, CopyDirection side) {
		Object counterpartId = counterparts.get(side).remove(id);
		checked.get(side).remove(id);
		if (counterpartId != null) {
			counterparts.get(side.opposite()).put(counterpartId, null);
		}
	}

	/**
	 * Unchecks the document id of this side and its counterpart.
	 */
	public void uncheckElement(Object id, CopyDirection side) {
		checked.get(side).remove(id);
		checked.get(side.opposite()).remove(counterparts.get(side).get(id));
	}
}
