/*
 * A ValueFactory holding a compiled java.util.regex.Pattern, built from LIKE, REGEXP or
 * SIMILAR-style pattern text.
 */
package unnamed;

import java.util.regex.Pattern;

public class SqlPattern extends ValueFactory {
	protected SqlPattern(Pattern pattern) {
		super(pattern);
	}

	public static SqlPattern like(String pattern, String escape) {
		// A non-null escape must be exactly one character; for example, "!" passes while "ab"
		// throws IllegalArgumentException.
		if (escape != null) {
			if (escape.length() != 1)
				throw new IllegalArgumentException("ESCAPE should be a single character");

			return new SqlPattern(new WildcardPatternBase(pattern, escape.charAt(0), true).toPattern());
		}
		return new SqlPattern(new WildcardPatternBase(pattern, true).toPattern());
	}

	public static SqlPattern regexp(String pattern, String escape) {
		if (escape != null)
			throw new IllegalArgumentException("REGEXP with ESCAPE clause is not supported");

		// The text is used as a Java regular expression as it stands; invalid syntax raises
		// PatternSyntaxException from Pattern.compile.
		return new SqlPattern(Pattern.compile(pattern));
	}

	public static SqlPattern similar(String pattern, String escape) {
		if (escape != null) {
			if (escape.length() != 1)
				throw new IllegalArgumentException("ESCAPE should be a single character");

			return new SqlPattern(new WildcardPattern(pattern, escape.charAt(0)).toPattern());
		}
		// Without an escape, null is passed in place of an escape character.
		return new SqlPattern(new WildcardPattern(pattern, null).toPattern());
	}
}
