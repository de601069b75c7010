/*
 * Exposes the single literal token of a parsed literal-value node. Each getter returns the first
 * child token of one SqlLexer type, or null when the literal is of another kind, so the getter
 * that returns non-null tells which kind it is.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Literal value: a number, string, blob, NULL or CURRENT_TIME, CURRENT_DATE, CURRENT_TIMESTAMP.
 */
public class CastContext2 extends ParserRuleContext {
	public TerminalNode getStringLiteral() {
		return getToken(SqlLexer.STRING_LITERAL, 0);
	}

	public TerminalNode getNumericLiteral() {
		return getToken(SqlLexer.NUMERIC_LITERAL, 0);
	}

	public TerminalNode getNullLiteral() {
		return getToken(SqlLexer.K_NULL, 0);
	}

	public TerminalNode getCurrentTime() {
		return getToken(SqlLexer.K_CURRENT_TIME, 0);
	}

	public TerminalNode getCurrentDate() {
		return getToken(SqlLexer.K_CURRENT_DATE, 0);
	}

	public TerminalNode getCurrentTimestamp() {
		return getToken(SqlLexer.K_CURRENT_TIMESTAMP, 0);
	}

	public TerminalNode getBlobLiteral() {
		return getToken(SqlLexer.BLOB_LITERAL, 0);
	}

	/**
	 * Links the node to its parent rule and the parser state that created it.
	 */
	public CastContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
