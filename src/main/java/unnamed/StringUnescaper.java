package unnamed;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Reverses the escapes of JsonEscapers.STRING_ESCAPER: \n, \t, \" and \\u0001 become the characters
 * they stand for.
 */
public class StringUnescaper {

	@SuppressWarnings("deprecation")
	public String unescape(String text) {
		return StringEscapeUtils.unescapeJson(text);
	}
}
