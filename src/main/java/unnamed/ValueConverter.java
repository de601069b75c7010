package unnamed;

/**
 * Turns values into export text.
 */
public class ValueConverter {
	/**
	 * The formatter of a text export: strict JSON for JSON_STRICT, else mongo shell syntax; both
	 * indent documents over several lines.
	 */
	public static Formatter createFormatter(ExportFormat format) {
		return new ValueFormatter(format == ExportFormat.JSON_STRICT);
	}

	/**
	 * The value as JSON text on one line, e.g. "text", 42 or {"a": 1}.
	 */
	public static String toText(Container field) {
		return FormatterFactory.getJsonWriter().serialize(DocumentConverter.toBson(field));
	}

	/**
	 * A string value as it is.
	 */
	public static String toPlainString(Container field) {
		return String.valueOf(field.getValue());
	}
}
