package unnamed;

import java.util.regex.Pattern;

/**
 * SQL LIKE pattern: percent (%) for any characters and underscore (_) for a single character,
 * matched against the whole text.
 */
public class WildcardPatternBase {
	protected final String pattern;
	protected final Character escapeChar;
	protected final boolean ignoreCase;
	protected char anyCharsWildcard = '%';
	protected char singleCharWildcard = '_';

	public WildcardPatternBase(String pattern, boolean ignoreCase) {
		this(pattern, null, ignoreCase);
	}

	/**
	 * @param escapeChar the character (null for none) that makes the one after it stand for itself
	 * @param ignoreCase whether letters match regardless of case, as LIKE does
	 */
	public WildcardPatternBase(String pattern, Character escapeChar, boolean ignoreCase) {
		this.pattern = pattern;
		this.escapeChar = escapeChar;
		this.ignoreCase = ignoreCase;
	}

	public String toRegex() {
		StringBuilder regex = new StringBuilder("^");
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (escapeChar != null && c == escapeChar && i + 1 < pattern.length())
				c = pattern.charAt(++i);
			else if (c == anyCharsWildcard) {
				regex.append(".*");
				continue;
			} else if (c == singleCharWildcard) {
				regex.append('.');
				continue;
			}
			if (!Character.isLetterOrDigit(c))
				regex.append('\\');
			regex.append(c);
		}
		return regex.append('$').toString();
	}

	public Pattern toPattern() {
		return Pattern.compile(toRegex(), Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE : 0));
	}
}
