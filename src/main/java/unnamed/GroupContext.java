/*
 * Parse-tree node for a grouping alternative that wraps one GrammarRuleContext operand, built by
 * copying fields from an existing GrammarRuleContext. Listener and visitor calls reach the
 * group-specific hooks only for GrammarListener and RuleVisitor. Other visitors visit its
 * children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class GroupContext extends GrammarRuleContext {
	/**
	 * Returns the first GrammarRuleContext child, or null when there is none.
	 */
	public GrammarRuleContext getOperand() {
		return getRuleContext(GrammarRuleContext.class,0);
	}
	public GroupContext(GrammarRuleContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterGroup(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitGroup(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
