package unnamed;

/**
 * Shell-form text of values, and a layout for JSON or shell text that the user typed.
 */
public class JsonFormatter extends ValueFormatter {

    private static final String INDENT = "    ";

    public JsonFormatter() {
        super(false);
    }

    /**
     * Lays the text out with one field or element a line, indented by nesting. Strings, regular
     * expressions and the arguments of calls such as ObjectId("...") are kept as written, and
     * an empty document stays "{}".
     */
    public static String format(String json) {
        StringBuilder out = new StringBuilder();
        int indent = 0;
        int calls = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            int next = nextToken(json, i + 1);
            if (c == '"' || c == '\'' || c == '/' && startsValue(out)) {
                int end = endOfQuoted(json, i);
                out.append(json, i, end);
                i = end - 1;
            } else if (Character.isWhitespace(c)) {
                if (isWordChar(out.length() > 0 ? out.charAt(out.length() - 1) : ' ') && next < json.length() && isWordChar(json.charAt(next))) {
                    out.append(' ');
                }
            } else if ((c == '{' || c == '[') && next < json.length() && json.charAt(next) == (c == '{' ? '}' : ']')) {
                out.append(c).append(json.charAt(next));
                i = next;
            } else if (c == '{' || c == '[') {
                out.append(c);
                newLine(out, ++indent);
            } else if (c == '}' || c == ']') {
                newLine(out, --indent);
                out.append(c);
            } else if (c == ',') {
                out.append(c);
                if (calls > 0) {
                    out.append(' ');
                } else {
                    newLine(out, indent);
                }
            } else if (c == ':') {
                out.append(": ");
            } else {
                calls += c == '(' ? 1 : c == ')' ? -1 : 0;
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void newLine(StringBuilder out, int indent) {
        out.append('\n');
        for (int i = 0; i < indent; i++) {
            out.append(INDENT);
        }
    }

    private static int nextToken(String json, int from) {
        while (from < json.length() && Character.isWhitespace(json.charAt(from))) {
            from++;
        }
        return from;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }

    /**
     * A '/' after these starts a regular expression.
     */
    private static boolean startsValue(StringBuilder out) {
        int i = out.length() - 1;
        while (i >= 0 && Character.isWhitespace(out.charAt(i))) {
            i--;
        }
        return i < 0 || ":,[(".indexOf(out.charAt(i)) >= 0;
    }

    /**
     * The index after the string or regular expression (with its flags) that starts at begin.
     */
    private static int endOfQuoted(String json, int begin) {
        char quote = json.charAt(begin);
        int i = begin + 1;
        while (i < json.length()) {
            char c = json.charAt(i++);
            if (c == '\\') {
                i++;
            } else if (c == quote) {
                while (quote == '/' && i < json.length() && Character.isLetter(json.charAt(i))) {
                    i++;
                }
                break;
            }
        }
        return Math.min(i, json.length());
    }
}
