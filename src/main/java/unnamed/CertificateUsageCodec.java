package unnamed;

/**
 * String helpers: the text stored in the connection file, count labels, regex escaping, SQL string
 * quotes and numbers in text.
 */
public class CertificateUsageCodec {
	/** The constant's name, which CertificateUsage.fromString reads back; empty for null. */
	public static String encode(Enum value) {
		return value == null ? "" : value.name();
	}

	/**
	 * The count with the noun, plural unless the count is 1: "1 Document", "3 Documents".
	 */
	public static String countLabel(String noun, int count) {
		return count + " " + noun + (count == 1 ? "" : "s");
	}

	/**
	 * Escapes each '/' that is not escaped yet, so a regular expression can stand between slashes.
	 */
	public static String escape(String pattern) {
		StringBuilder result = new StringBuilder();
		boolean escaped = false;
		for (char c : pattern.toCharArray()) {
			if (c == '/' && !escaped) {
				result.append('\\');
			}
			result.append(c);
			escaped = c == '\\' && !escaped;
		}
		return result.toString();
	}

	/**
	 * A quoted SQL string with each doubled quote inside it made single: 'it''s' gives 'it's'. The
	 * quotes around it stay, so that the text still reads as quoted.
	 */
	public static String unquote(String literal) {
		if (literal.length() < 2)
			return literal;
		String quote = literal.substring(0, 1);
		return quote + literal.substring(1, literal.length() - 1).replace(quote + quote, quote) + quote;
	}

	/**
	 * The number a text holds: an Integer or Long when it is whole and fits, else a Double.
	 */
	public static Number parseNumber(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
		}
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
		}
		return Double.valueOf(text);
	}
}
