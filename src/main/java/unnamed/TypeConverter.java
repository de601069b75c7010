package unnamed;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.UUID;

import org.bson.types.Binary;
import org.bson.types.Decimal128;

/**
 * Converts a field's value for a SQL column of a type. A value that does not fit the type (text in
 * a number column, a fraction or an overflow in an integer column, ...) becomes null. A text column
 * takes the value's plain text (a number as its digits, a string without quotes, an array or a
 * sub-document as JSON, as CSV writes it).
 */
public class TypeConverter {
	public static ConvertedValue convert(DataType type, Container field) {
		if (field == null || (!(field instanceof ContainerFieldCopy) && field.getValue() == null)) {
			return new ConvertedValue(null);
		}
		Object value = field.getValue();
		if (value instanceof Decimal128) {
			value = ((Decimal128) value).isFinite() ? ((Decimal128) value).bigDecimalValue() : null;
		}
		switch (type) {
			case BOOLEAN:
				return new ConvertedValue(value instanceof Boolean ? value : null);
			case INT32:
			case INT64:
				return new ConvertedValue(integer(value, type == DataType.INT32 ? Integer.MIN_VALUE : Long.MIN_VALUE,
						type == DataType.INT32 ? Integer.MAX_VALUE : Long.MAX_VALUE));
			case DOUBLE:
				return new ConvertedValue(value instanceof Number && Double.isFinite(((Number) value).doubleValue()) ? ((Number) value).doubleValue() : null);
			case DECIMAL:
				return new ConvertedValue(value instanceof BigDecimal ? value
						: value instanceof Number && Double.isFinite(((Number) value).doubleValue()) ? new BigDecimal(value.toString()) : null);
			case TIMESTAMP:
				return new ConvertedValue(value instanceof Date ? value : null);
			case BINARY:
				return new ConvertedValue(bytes(value));
			default:
				return new ConvertedValue(field instanceof ContainerFieldCopy || field instanceof ArrayField ? ValueConverter.toText(field)
						: new DocumentConverter().toText(field));
		}
	}

	private static Long integer(Object value, long min, long max) {
		if (!(value instanceof Number)) {
			return null;
		}
		try {
			BigDecimal number = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
			long result = number.longValueExact();
			return result >= min && result <= max ? result : null;
		} catch (ArithmeticException | NumberFormatException e) {
			return null;
		}
	}

	private static byte[] bytes(Object value) {
		if (value instanceof byte[]) {
			return (byte[]) value;
		}
		if (value instanceof Binary) {
			return ((Binary) value).getData();
		}
		if (value instanceof UUID) {
			UUID uuid = (UUID) value;
			return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		}
		return null;
	}
}
