package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.DBRef;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bson.BSONObject;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

/**
 * Converts between driver objects (DBObject, BasicDBList and values) and the document tree, and
 * turns nodes and values into text.
 */
public class DocumentConverter {

	/**
	 * The tree of a driver document: sub-documents become {@link ContainerFieldCopy}, lists
	 * {@link ArrayField}, everything else (DBRef too) a {@link Container} leaf.
	 */
	public static Document toDocument(BSONObject object, String name) {
		Document document = new Document(name);
		addFields(document, object);
		return document;
	}

	public static Document convert(BSONObject object, String name) {
		return toDocument(object, name);
	}

	public static Document createDocument(BSONObject object, String name) {
		return toDocument(object, name);
	}

	public static Document fromDBObject(BSONObject object, String name) {
		return toDocument(object, name);
	}

	private static void addFields(Container parent, BSONObject object) {
		for (String key : object.keySet()) {
			parent.addChild(toNode(parent, key, object.get(key)));
		}
	}

	private static Container toNode(Container parent, String name, Object value) {
		Container node;
		if (value instanceof List) {
			node = new ArrayField(parent, name);
			for (Object element : (List) value) {
				node.addChild(toNode(node, "", element));
			}
		} else if (value instanceof BSONObject) {
			node = new ContainerFieldCopy(parent, name);
			addFields(node, (BSONObject) value);
		} else {
			node = new Container(parent, name, typeOf(value), value);
		}
		return node;
	}

	public static BsonType typeOf(Object value) {
		if (value == null) return BsonType.NULL;
		if (value instanceof String) return BsonType.STRING;
		if (value instanceof Integer) return BsonType.NUMBER_INT;
		if (value instanceof Long) return BsonType.NUMBER_LONG;
		if (value instanceof Decimal128) return BsonType.NUMBER_DECIMAL;
		if (value instanceof Number) return BsonType.NUMBER;
		if (value instanceof Boolean) return BsonType.BOOLEAN;
		if (value instanceof Date) return BsonType.DATE;
		if (value instanceof ObjectId) return BsonType.OBJECT_ID;
		if (value instanceof Binary || value instanceof byte[] || value instanceof UUID) return BsonType.BINARY;
		if (value instanceof CodeWScope) return BsonType.CODE_WITH_SCOPE;
		if (value instanceof Code) return BsonType.CODE;
		if (value instanceof DBRef) return BsonType.DBREF;
		if (value instanceof Symbol) return BsonType.SYMBOL;
		if (value instanceof BSONTimestamp) return BsonType.TIMESTAMP;
		if (value instanceof Pattern) return BsonType.REGEX;
		if (value instanceof MinKey) return BsonType.MIN_KEY;
		if (value instanceof MaxKey) return BsonType.MAX_KEY;
		if (value instanceof List) return BsonType.ARRAY;
		if (value instanceof BSONObject) return BsonType.OBJECT;
		return BsonType.NULL;
	}

	/**
	 * The driver value of a node: a BasicDBObject for a (sub-)document, a BasicDBList for an
	 * array, else the node's value.
	 */
	public static Object toBson(Container node) {
		if (node instanceof ContainerFieldCopy) {
			BasicDBObject object = new BasicDBObject();
			for (Container field : node.getChildren()) {
				object.put(field.getName(), toBson(field));
			}
			return object;
		}
		if (node instanceof ArrayField) {
			BasicDBList list = new BasicDBList();
			for (Container element : node.getChildren()) {
				list.add(toBson(element));
			}
			return list;
		}
		return node.getValue();
	}

	public static DBObject toDBObject(Document document) {
		return (DBObject) toBson(document);
	}

	public static DBObject toDbObject(Document document) {
		return toDBObject(document);
	}

	/**
	 * The object at a key path (e.g. [a, 0, b]) in a driver document, or null when the path
	 * leads elsewhere.
	 */
	public static BSONObject resolvePath(DBObject document, List keyPath) {
		Object value = document;
		for (Object key : keyPath) {
			if (!(value instanceof BSONObject)) {
				return null;
			}
			value = ((BSONObject) value).get(key.toString());
		}
		return value instanceof BSONObject ? (BSONObject) value : null;
	}

	/**
	 * Whether a driver document holds a field at a dotted path.
	 */
	public static boolean containsField(DBObject document, String path) {
		String[] keys = path.split("\\.");
		BSONObject parent = resolvePath(document, Arrays.asList(keys).subList(0, keys.length - 1));
		return parent != null && parent.containsField(keys[keys.length - 1]);
	}

	/**
	 * A value in shell form on one line, e.g. ObjectId("...").
	 */
	public String formatValue(Object value) {
		return FormatterFactory.getWriter().serialize(value);
	}

	/**
	 * A node's value as plain text: strings without quotes, a number as its digits, an ObjectId as
	 * its hex digits, a date in ISO form, anything else as in {@link #serializer()} without the name.
	 */
	public String toText(Container node) {
		Object value = node.getValue();
		if (value instanceof String || value instanceof Number) {
			return String.valueOf(value);
		}
		if (value instanceof ObjectId) {
			return ((ObjectId) value).toHexString();
		}
		if (value instanceof Date) {
			return DateUtils.createFormatter().print(DateUtils.toDateTime(value, DriverSettings.getInstance().getTimeZone()));
		}
		return serializer().serialize(node, FieldNameMode.FIELD_VALUE_ONLY).text;
	}

	/**
	 * The writer of copied text: shell form, documents indented as in the JSON view.
	 */
	public SerializerRegistry serializer() {
		return new SerializerRegistry(false, true);
	}
}
