/*
 * Parse-tree node for the rule-block form of a grammar rule, whose children are grammar rule
 * contexts. It takes over an existing generic context through copyFrom. It passes listener and
 * visitor calls to the rule-block methods of the grammar's listener and visitor, and other
 * visitors just visit the children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class RuleBlockContext extends GrammarRuleContext {
	/**
	 * Returns every child of the rule context type, in order. getRule(i) returns the i-th of them.
	 */
	public List<GrammarRuleContext> getRules() {
		return getRuleContexts(GrammarRuleContext.class);
	}
	public GrammarRuleContext getRule(int i) {
		return getRuleContext(GrammarRuleContext.class,i);
	}
	/**
	 * copyFrom takes over the generic context's fields, so this node can replace it in the tree.
	 */
	public RuleBlockContext(GrammarRuleContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners of any other type are ignored.
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterRuleBlock(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitRuleBlock(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Non-grammar visitors fall back to visiting the children.
		if ( visitor instanceof GrammarVisitor ) return (T)((GrammarVisitor<? extends T>)visitor).visitRuleBlock(this);
		else return visitor.visitChildren(this);
	}
}
