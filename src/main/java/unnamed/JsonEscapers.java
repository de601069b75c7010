package unnamed;

import com.google.common.escape.CharEscaper;
import com.google.common.escape.Escaper;

/**
 * Escapers for text placed between double quotes in JSON and shell text.
 */
public class JsonEscapers {

    /**
     * Quotes, backslashes and control characters, as a JSON string needs them.
     */
    public static final Escaper STRING_ESCAPER = new JsonCharEscaper(true);

    /**
     * The same, but quotes are left as they are; the caller escapes them.
     */
    public static final Escaper REGEX_ESCAPER = new JsonCharEscaper(false);

    /**
     * A collection name inside db["..."].
     */
    public static final Escaper COLLECTION_NAME_ESCAPER = STRING_ESCAPER;

    private static class JsonCharEscaper extends CharEscaper {
        private final boolean quotes;

        JsonCharEscaper(boolean quotes) {
            this.quotes = quotes;
        }

        @Override
        protected char[] escape(char c) {
            switch (c) {
                case '"':
                    return quotes ? "\\\"".toCharArray() : null;
                case '\\':
                    return "\\\\".toCharArray();
                case '\n':
                    return "\\n".toCharArray();
                case '\r':
                    return "\\r".toCharArray();
                case '\t':
                    return "\\t".toCharArray();
                case '\b':
                    return "\\b".toCharArray();
                case '\f':
                    return "\\f".toCharArray();
                default:
                    return c < 0x20 ? String.format("\\u%04x", (int) c).toCharArray() : null;
            }
        }
    }
}
