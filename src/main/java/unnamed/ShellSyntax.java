package unnamed;

/**
 * Rules of the mongo shell's syntax that the query text follows.
 */
public class ShellSyntax {

	/**
	 * True when the name can follow "db." as it is: a letter, _ or $ and then letters, digits, _
	 * or $.
	 */
	public static boolean isIdentifier(String name) {
		return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*");
	}

	/**
	 * True for blank text and for a document without fields, such as "{}" or "{ }".
	 */
	public static boolean isEmptyDocument(String text) {
		return text == null || text.matches("\\s*(\\{\\s*\\})?\\s*");
	}
}
