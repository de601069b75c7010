/*
 * Parse-tree node for one sort key: it gives the key's expression and its COLLATE and DESC tokens,
 * and sends RuleVisitor2 visitors to visitSortKeyNode.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Sort key: expr [ COLLATE name ] [ ASC | DESC ].
 */
public class SortKeyContext extends ParserRuleContext {
	public ExpressionContext getExpression() {
		return getRuleContext(ExpressionContext.class, 0);
	}

	/**
	 * Only the COLLATE keyword token, not the name after it; null when the key has none.
	 */
	public TerminalNode getCollation() {
		return getToken(SqlLexer.K_COLLATE, 0);
	}

	/**
	 * Null both for ASC and for no direction keyword, so a null result means ascending.
	 */
	public TerminalNode getDesc() {
		return getToken(SqlLexer.K_DESC, 0);
	}

	public SortKeyContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSortKeyNode(this);
		else return visitor.visitChildren(this);
	}
}
