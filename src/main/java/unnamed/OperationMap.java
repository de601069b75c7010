package unnamed;

import com.google.common.collect.ForwardingMap;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * A map that creates a missing entry from the function the first time its key is read.
 */
public class OperationMap extends ForwardingMap {
	private final Map entries;
	private final Function factory;

	public OperationMap(Function factory) {
		this(new HashMap(), factory);
	}

	/**
	 * Entries are kept in the given map, so entries put there before stay visible.
	 */
	public OperationMap(Map entries, Function factory) {
		this.entries = entries;
		this.factory = factory;
	}

	@Override
	protected Map delegate() {
		return entries;
	}

	@Override
	public synchronized Object get(Object key) {
		Object value = entries.get(key);
		if (value == null) {
			value = factory.apply(key);
			entries.put(key, value);
		}
		return value;
	}
}
