package unnamed;

/**
 * A field's value converted for a SQL column; null when the field is missing or null, or when its
 * value does not fit the column's type.
 */
public class ConvertedValue {
	private final Object value;

	public ConvertedValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
