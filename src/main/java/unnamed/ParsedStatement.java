package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Parser result for sql statement
 */
public abstract class ParsedStatement {

    /**
     * Source text containing the statement
     */
    protected String sourceText;

    /**
     * sourceText.substring(startIndex, stopIndex) contains this statement.
     */
    protected int startIndex;

    /**
     * Same as {@link #startIndex}.
     *
     * @see #startIndex
     */
    protected int stopIndex;

    public ParsedStatement(String statement, ParserRuleContext range) {
        sourceText = statement;
        // sourceText must be set first, because updateRange may read its length.
        updateRange(range);
    }

    public ParsedStatement updateRange(ParserRuleContext range) {
        // A missing start token gives 0, and a missing stop token gives the text length, so the
        // range falls back to the whole source.
        startIndex = range.getStart() != null ? range.getStart().getStartIndex() : 0;
        // stopIndex is exclusive: the stop token's inclusive index plus one. For example, a
        // statement over chars 5 to 9 gives 5 and 10.
        stopIndex = range.getStop() != null ? range.getStop().getStopIndex() + 1 : sourceText.length();
        return this;
    }

    /**
     * @param position specific character index
     * @return true if this statement covers the position
     */
    public boolean covers(int position) {
        // The check reaches one past stopIndex, so for range 5 and 10 the positions 5 through 11
        // count as covered.
        return startIndex <= position && stopIndex + 1 >= position;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getStopIndex() {
        return stopIndex;
    }

    /**
     * Get command string representing the statement
     *
     * @return the command string
     */
    public abstract String toCommandString();

    /**
     * Convert current statement to JSON command.
     *
     * @return current statement converted into JSON mode
     * @throws QueryError thrown when conversion error occurring.
     */
    public abstract QueryObject toJsonCommand() throws QueryError;

    protected boolean explained = false;

    public boolean isExplained() {
        return explained;
    }

    public void setExplained(boolean explained) {
        this.explained = explained;
    }

    protected boolean validated = false;

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Converts ParsedStatement to JSON format statement, throwing runtime exceptions when errors occur.
     *
     * @return returns JSON format statement
     * @throws RuntimeException throws if parsing error occurs
     */
    public QueryObject toJsonCommandOrThrow() {
        try {
            return toJsonCommand();
        } catch (QueryError queryError) {
            // The QueryError becomes the cause of an unchecked exception, so callers need no
            // throws clause.
            throw new RuntimeException(queryError);
        }
    }
}
