package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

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
	 * The noun as it follows the count: " document" for 1, " documents" otherwise.
	 */
	public static String pluralize(String noun, long count) {
		return noun + (count == 1 ? "" : "s");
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
	 * The value's string form; null for null.
	 */
	public static String asString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * The number written in the text: an Integer or Long for whole numbers, else a Double; null
	 * when the text is no number.
	 */
	public static Number parseNumber(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		try {
			long whole = Long.parseLong(trimmed);
			if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE) {
				return (int) whole;
			}
			return whole;
		} catch (NumberFormatException e) {
		}
		try {
			return Double.parseDouble(trimmed);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Seconds with milliseconds, e.g. "1.250 sec"; empty for null.
	 */
	public static String formatDuration(Duration duration) {
		return duration == null ? "" : String.format("%.3f sec", duration.toMillis() / 1000.0);
	}

	/**
	 * A new file in the temporary folder holding the text as UTF-8.
	 */
	public static File createTempFile(String text, String prefix, String suffix) throws IOException {
		File file = File.createTempFile(prefix, suffix);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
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
	 * The text without blanks around it; empty for null.
	 */
	public static String trim(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Whether the text is null, empty or blanks only.
	 */
	public static boolean isBlank(String text) {
		return trim(text).isEmpty();
	}
}
