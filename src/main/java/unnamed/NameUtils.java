package unnamed;

import java.util.regex.Pattern;

/**
 * Database and collection names for display.
 */
public class NameUtils {
	private static final Pattern plain = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*");

	/**
	 * A name that is not a plain identifier is put in double quotes, its quotes and backslashes
	 * escaped; null gives "".
	 */
	public static String quote(String name) {
		if (name == null || name.isEmpty() || plain.matcher(name).matches()) {
			return name == null ? "" : name;
		}
		return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
