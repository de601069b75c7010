/*
 * Parse-tree node for a negation alternative: a bang token followed by one GrammarRuleContext
 * operand, built by copying an existing GrammarRuleContext. GrammarListener gets the negation
 * hooks, and RuleVisitor gets its NegationContext overload. Other visitors visit the children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NegationContext extends GrammarRuleContext {
	/**
	 * Returns the first child token of type 59, or null when it is absent.
	 */
	public TerminalNode getBang() { return getToken(59, 0); }
	public GrammarRuleContext getOperand() {
		return getRuleContext(GrammarRuleContext.class,0);
	}
	public NegationContext(GrammarRuleContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterNegation(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitNegation(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
