/*
 * Holds a name with its quotes removed by unquote, and records whether the name lacked a leading
 * single or double quote.
 */
package unnamed;

public class QuotableName extends ValueFactory {
	protected final boolean unquoted;

	protected QuotableName(String name) {
		super(unquote(name));
		this.unquoted = !(name.startsWith("\"") || name.startsWith("'"));
	}

	public boolean isUnquoted() {
		return unquoted;
	}
}
