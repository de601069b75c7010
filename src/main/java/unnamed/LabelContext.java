/*
 * Parse-tree node for a WHERE clause with one expression child. A RuleVisitor2 receives it through
 * visitLabelNode, and any other visitor just walks its children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * WHERE clause: the keyword and its condition.
 */
public class LabelContext extends ParserRuleContext {
	/**
	 * The first expression child, or null when the node has none, as ANTLR's getRuleContext
	 * returns.
	 */
	public ExpressionContext expr() {
		return getRuleContext(ExpressionContext.class, 0);
	}

	public LabelContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitLabelNode(this);
		else return visitor.visitChildren(this);
	}
}
