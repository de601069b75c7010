package unnamed;

/**
 * A plain value of a translated SQL query, and the factories of the values the translators build.
 */
public class ValueFactory extends ValueWrapper {

	protected ValueFactory(Object value) {
		super(value);
	}

	/**
	 * The value of SQL text: numeric text gives an Integer, Long or Double, other text a name,
	 * quoted or not. A value that is not text is wrapped as it is.
	 */
	public static ValueWrapper create(Object value) {
		if (!(value instanceof String))
			return wrap(value);
		String text = (String) value;
		if (!text.isEmpty() && (Character.isDigit(text.charAt(0)) || text.charAt(0) == '.'))
			return wrap(CertificateUsageCodec.parseNumber(text));
		return new QuotableName(text);
	}

	public static ValueWrapper of(Object value) {
		return wrap(value);
	}

	/**
	 * A wrapper stays as it is.
	 */
	public static ValueWrapper wrap(Object value) {
		return value instanceof ValueWrapper ? (ValueWrapper) value : new ValueFactory(value);
	}

	/**
	 * The name without the double or single quotes around it.
	 */
	public static String unquote(String name) {
		if (name.length() > 1 && (name.startsWith("\"") && name.endsWith("\"") || name.startsWith("'") && name.endsWith("'")))
			return name.substring(1, name.length() - 1);
		return name;
	}

	@Override
	public Object getKey() {
		return value;
	}
}
