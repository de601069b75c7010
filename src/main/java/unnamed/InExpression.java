package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * target IN (values): { target : { $in : [ values ] } }; a single value makes a list of one.
 */
public class InExpression extends BsonDocument {

	public InExpression(ValueWrapper target, ValueWrapper values) {
		super((Map) compare(target, "$in", values instanceof ValueArray ? values : new ValueArray(Collections.singletonList(values))).getValue());
	}
}
