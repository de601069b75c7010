package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

	/**
	 * The value's string form; null for null.
	 */
	public static String asString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * A new file in the temporary folder holding the text as UTF-8.
	 */
	public static File createTempFile(String text, String prefix, String suffix) throws IOException {
		File file = File.createTempFile(prefix, suffix);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
