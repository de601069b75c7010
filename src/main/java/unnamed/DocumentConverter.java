package unnamed;

import java.util.Date;
import java.util.List;
import java.util.Map;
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

import com.mongodb.DBRef;

/**
 * Builds document trees from the driver's objects.
 */
public class DocumentConverter {
	public static Document toDocument(BSONObject object, String name) {
		Document doc = new Document();
		doc.setName(name);
		addFields(doc, object.toMap());
		return doc;
	}

	private static void addFields(Container parent, Map<?, ?> values) {
		values.forEach((key, value) -> parent.addField(toNode(String.valueOf(key), value)));
	}

	private static Container toNode(String name, Object value) {
		if (value instanceof List) {
			ArrayField array = new ArrayField(name);
			List<?> items = (List<?>) value;
			for (int i = 0; i < items.size(); i++)
				array.addField(toNode(String.valueOf(i), items.get(i)));
			return array;
		}
		if (value instanceof BSONObject && !(value instanceof CodeWScope)) {
			Container object = new Container(name, BsonType.OBJECT);
			addFields(object, ((BSONObject) value).toMap());
			return object;
		}
		return new Container(name, typeOf(value), value);
	}

	private static BsonType typeOf(Object value) {
		if (value == null) return BsonType.NULL;
		if (value instanceof String) return BsonType.STRING;
		if (value instanceof Integer) return BsonType.NUMBER_INT;
		if (value instanceof Long) return BsonType.NUMBER_LONG;
		if (value instanceof Decimal128) return BsonType.NUMBER_DECIMAL;
		if (value instanceof Number) return BsonType.NUMBER;
		if (value instanceof Boolean) return BsonType.BOOLEAN;
		if (value instanceof Date) return BsonType.DATE;
		if (value instanceof ObjectId) return BsonType.OBJECT_ID;
		if (value instanceof CodeWScope) return BsonType.CODE_WITH_SCOPE;
		if (value instanceof Code) return BsonType.CODE;
		if (value instanceof DBRef) return BsonType.DBREF;
		if (value instanceof Symbol) return BsonType.SYMBOL;
		if (value instanceof BSONTimestamp) return BsonType.TIMESTAMP;
		if (value instanceof Pattern) return BsonType.REGEX;
		if (value instanceof MinKey) return BsonType.MIN_KEY;
		if (value instanceof MaxKey) return BsonType.MAX_KEY;
		if (value instanceof Binary || value instanceof byte[] || value instanceof java.util.UUID) return BsonType.BINARY;
		return BsonType.STRING;
	}
}
