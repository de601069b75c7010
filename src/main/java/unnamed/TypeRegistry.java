package unnamed;

/**
 * Writes a value with the serializer registered for its type, in the shell's syntax on one line.
 */
public class TypeRegistry {
	public FormatResult lookup(final Object value) {
		final StringBuilder text = new StringBuilder();
		FormatterFactory.getWriter().writeTo(value, text, FieldNameMode.NONE);
		final FormatResult result = new FormatResult();
		result.text = text.toString();
		return result;
	}
}
