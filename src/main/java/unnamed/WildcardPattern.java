package unnamed;

import java.util.regex.Pattern;

/**
 * Wildcard pattern using asterisks (*) for any characters and question marks (?) for a
 * single character.
 *
 */
public class WildcardPattern extends WildcardPatternBase {
    /**
     * Constructs a wildcard pattern, using escape character.
     *
     * @param pattern    the pattern.
     * @param escapeChar the escape character (null for no escape), objects in the pattern that match this character will not be considered wildcard characters.
     */
    public WildcardPattern(String pattern, Character escapeChar) {
        super(pattern, escapeChar, false);
        // '*' matches any run of characters and '?' matches exactly one. An escaped character is
        // taken literally.
        anyCharsWildcard = '*';
        singleCharWildcard = '?';
    }

    @Override
    public Pattern toPattern() {
        // A new Pattern is compiled on every call; a wildcard also matches line breaks.
        return Pattern.compile(toRegex(), Pattern.DOTALL);
    }
}
