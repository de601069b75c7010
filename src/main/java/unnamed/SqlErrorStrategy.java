package unnamed;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;

/**
 * Error strategy that stops the parse at the first syntax error with a {@link ParsedQuerySource}
 * for the rule being parsed and the position of the offending token.
 */
public class SqlErrorStrategy extends DefaultErrorStrategy {
	private final String sql;

	public SqlErrorStrategy(String sql) {
		this.sql = sql;
	}

	@Override
	public void reportError(Parser recognizer, RecognitionException e) {
		ParserRuleContext ctx = e.getCtx() instanceof ParserRuleContext ? (ParserRuleContext) e.getCtx() : recognizer.getContext();
		throw new ParsedQuerySource(sql, ctx, e.getOffendingToken(),
				e.getMessage() != null ? e.getMessage() : "syntax error");
	}
}
