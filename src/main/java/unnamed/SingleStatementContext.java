/*
 * Parse-tree node for a statement: it gives its StatementContext child and sends RuleVisitor2
 * visitors to visitSingleNode, while other visitors walk its children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * One statement with the semicolons that end it.
 */
public class SingleStatementContext extends ParserRuleContext {
	/**
	 * First StatementContext child, or null when there is none.
	 */
	public StatementContext getStatement() {
		return getRuleContext(StatementContext.class, 0);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSingleNode(this);
		else return visitor.visitChildren(this);
	}
}
