/*
 * Parse-tree node of a LIMIT clause with one or two expression children in source order. A
 * RuleVisitor2 gets it through visitLimitOffsetNode, and other visitors walk its children.
 */
package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * LIMIT clause: LIMIT expr [ { OFFSET | , } expr ].
 */
public class LimitOffsetContext extends ParserRuleContext {
	public List<ExpressionContext> getExpressions() {
		return getRuleContexts(ExpressionContext.class);
	}

	/**
	 * The i-th expression child, counting expression children only. It is null when there is none,
	 * for example index 1 for LIMIT 10 alone.
	 */
	public ExpressionContext getExpression(int i) {
		return getRuleContext(ExpressionContext.class, i);
	}

	public LimitOffsetContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitLimitOffsetNode(this);
		else return visitor.visitChildren(this);
	}
}
