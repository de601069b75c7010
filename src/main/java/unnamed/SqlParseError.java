/*
 * Represents a statement whose SQL failed to parse. It yields no command string, and asking for
 * its JSON command throws a QueryError instead. That error carries the kept error's message and
 * stack trace, or the text "no query parsed" when no error was kept.
 */
package unnamed;

import lombok.SneakyThrows;
import org.antlr.v4.runtime.ParserRuleContext;

public class SqlParseError extends ParsedStatement {
    private final Throwable originalError;

    public SqlParseError(String sql, ParserRuleContext context, Throwable originalError) {
        super(sql, context);
        this.originalError = originalError;
    }

    public SqlParseError(String sql, ParsedQuerySource querySource) {
        super(sql, querySource.getContext());
        // The query source itself is stored as the error, which requires ParsedQuerySource to be a
        // Throwable.
        originalError = querySource;
    }

    @Override
    public String toCommandString() {
        return null;
    }

    @Override
    @SneakyThrows
    public QueryObject toJsonCommand() {
        if(originalError != null) {
            QueryError error = new QueryError(originalError.getMessage(), originalError);
            error.setStackTrace(originalError.getStackTrace());
            throw error;
        }
        throw new QueryError("no query parsed");
    }

    public Throwable getOriginalError() {
        return originalError;
    }

    @Override
    public String toString() {
        return "Error with SQL '''" + sourceText + "''' : " + originalError;
    }
}
