/*
 * Parse-tree node for a prefixed alternative: a prefix token followed by one GrammarRuleContext
 * operand, built by copying an existing GrammarRuleContext. GrammarListener gets the prefix hooks,
 * and RuleVisitor gets its PrefixContext overload. Other visitors visit the children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PrefixContext extends GrammarRuleContext {
	/**
	 * Returns the first child token of type 67, or null when it is absent.
	 */
	public TerminalNode getPrefix() { return getToken(67, 0); }
	public GrammarRuleContext getOperand() {
		return getRuleContext(GrammarRuleContext.class,0);
	}
	public PrefixContext(GrammarRuleContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterPrefix(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitPrefix(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
