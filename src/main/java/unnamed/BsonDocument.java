package unnamed;

import java.util.List;
import java.util.Map;

/**
 * A filter, projection or sort document as the translators build it.
 */
public class BsonDocument extends QueryDocument {

	protected BsonDocument(Map fields) {
		super(fields);
	}

	/**
	 * { operator : operand }; the operands of $and are kept as a list of documents.
	 */
	public static BsonDocument operator(String operator, Object operand) {
		if ("$and".equals(operator))
			return new BsonDocumentList((List) operand);
		return single(operator, operand);
	}

	/**
	 * { field : { operator : value } }
	 */
	public static BsonDocument compare(ValueWrapper field, String operator, ValueWrapper value) {
		return of(field, single(operator, value));
	}

	/**
	 * { field : value }
	 */
	public static BsonDocument equal(ValueWrapper field, ValueWrapper value) {
		return of(field, value);
	}
}
