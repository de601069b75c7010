package unnamed;

/**
 * Database and collection names for display.
 */
public class NameUtils {
	/**
	 * A name that is not a plain identifier is put in double quotes, its quotes and backslashes
	 * escaped; null gives "".
	 */
	public static String quote(String name) {
		if (name == null || name.isEmpty() || ShellSyntax.isIdentifier(name)) {
			return name == null ? "" : name;
		}
		return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
