package unnamed;

/**
 * String helpers: the text stored in the connection file, count labels and regex escaping.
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
}
