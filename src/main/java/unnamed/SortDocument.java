package unnamed;

import java.util.List;
import java.util.Map;

/**
 * One sort key, { field : 1 or -1 }, and the sort document of several.
 */
public class SortDocument extends BsonDocument {

	protected SortDocument(Map fields) {
		super(fields);
	}

	public static SortDocument create(ValueWrapper field, ValueWrapper direction) {
		return new SortDocument((Map) of(field, direction).getValue());
	}

	/**
	 * The keys in their order.
	 */
	public static BsonDocument combine(List<SortDocument> keys) {
		return merge(keys);
	}
}
