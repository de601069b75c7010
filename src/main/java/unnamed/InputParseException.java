package unnamed;

/**
 * A syntax error in JSON or shell text, with the position where it was found. The argument index
 * tells which input (0 query, 1 projection or update, 2 sort) held it.
 */
public class InputParseException extends RuntimeException {

    private final int position;
    private final int line;
    private final int column;
    private int argumentIndex;

    /**
     * @param position index in text; line and column (from 1) are counted from it
     */
    public InputParseException(String message, String text, int position) {
        super(message);
        this.position = position;
        int lineStart = text.lastIndexOf('\n', position - 1) + 1;
        this.line = 1 + (int) text.substring(0, lineStart).chars().filter(c -> c == '\n').count();
        this.column = position - lineStart + 1;
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return position;
    }

    public int getLine() {
        return line;
    }

    public int getLineNumber() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getColumnNumber() {
        return column;
    }

    public int getContext() {
        return argumentIndex;
    }

    public void setArgumentIndex(int argumentIndex) {
        this.argumentIndex = argumentIndex;
    }
}
