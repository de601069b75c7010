/*
 * Parse-tree node for a rule reference. Its single accessor returns the first GrammarChildContext
 * child. It reports a fixed rule index and passes listener and visitor calls to the rule-reference
 * methods. Any other visitor visits the children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class RuleRefContext extends ParserRuleContext {
	public GrammarChildContext getChild() {
		// Returns the first child of that type. The ANTLR runtime gives null when there is none.
		return getRuleContext(GrammarChildContext.class,0);
	}
	/**
	 * Created with its parent and the invoking state, as the ANTLR runtime does for each rule
	 * invocation.
	 */
	public RuleRefContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	/**
	 * Fixed index that the ANTLR runtime uses to identify this rule.
	 */
	@Override public int getRuleIndex() { return 4; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners that are not grammar listeners get no call.
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterRuleRef(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitRuleRef(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Any other visitor falls back to visiting the children.
		if ( visitor instanceof GrammarVisitor ) return (T)((GrammarVisitor<? extends T>)visitor).visitRuleRef(this);
		else return visitor.visitChildren(this);
	}
}
