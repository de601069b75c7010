package unnamed;

/**
 * String helpers.
 */
public class CertificateUsageCodec {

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
}
