package unnamed;

import java.util.Arrays;
import java.util.Map;

/**
 * expression BETWEEN low AND high: { expression : { $gte : low, $lte : high } }.
 */
public class BetweenExpression extends BsonDocument {

	private final ValueWrapper expression;
	private final BsonDocument range;

	public BetweenExpression(ValueWrapper expression, ValueWrapper low, ValueWrapper high) {
		this(expression, merge(Arrays.asList(single("$gte", low), single("$lte", high))));
	}

	private BetweenExpression(ValueWrapper expression, BsonDocument range) {
		super((Map) of(expression, range).getValue());
		this.expression = expression;
		this.range = range;
	}

	/**
	 * NOT BETWEEN: { expression : { $not : { $gte : low, $lte : high } } }.
	 */
	public BsonDocument negate() {
		return equal(expression, operator("$not", range));
	}
}
