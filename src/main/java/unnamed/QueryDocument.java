package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A document of a translated query (filter, projection, sort): field names, in order, with their
 * values, which are wrappers or lists of wrappers. Its key is the driver's document.
 */
public class QueryDocument extends ValueFactory {

	protected QueryDocument(Map fields) {
		super(fields);
	}

	/**
	 * { name : value }, the name being a wrapped field name.
	 */
	public static BsonDocument of(ValueWrapper name, ValueWrapper value) {
		return single((String) name.getValue(), value);
	}

	public static BsonDocument single(String name, Object value) {
		Map fields = new LinkedHashMap();
		fields.put(name, value);
		return new BsonDocument(fields);
	}

	/**
	 * The fields of all documents in one; a later value replaces an earlier one of the same name.
	 */
	public static BsonDocument merge(List documents) {
		Map fields = new LinkedHashMap();
		for (Object document : documents)
			fields.putAll((Map) ((ValueWrapper) document).getValue());
		return new BsonDocument(fields);
	}

	public boolean containsKey(String name) {
		return ((Map) value).containsKey(name);
	}

	@Override
	public Object getKey() {
		BasicDBObject document = new BasicDBObject();
		((Map<String, Object>) value).forEach((name, field) -> document.put(name, keyOf(field)));
		return document;
	}

	private static Object keyOf(Object field) {
		if (field instanceof ValueWrapper)
			return ((ValueWrapper) field).getKey();
		if (field instanceof List) {
			BasicDBList list = new BasicDBList();
			((List) field).forEach(item -> list.add(keyOf(item)));
			return list;
		}
		return field;
	}
}
