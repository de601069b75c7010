/*
 * Rule node of index 87 that reads its first TermContext child through getExpr. Enter and exit
 * reach only RuleListener implementations, and accept calls visitValueContext on a RuleVisitor2
 * and visitChildren on any other visitor.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node wrapping one optional TermContext.
 */
public class ValueContext extends ParserRuleContext {
	/**
	 * Null when no TermContext child was parsed.
	 */
	public TermContext getExpr() {
		// Index 0 limits the lookup to the first TermContext child in source order.
		return getRuleContext(TermContext.class,0);
	}
	public ValueContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 87; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterValueContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitValueContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitValueContext(this);
		else return visitor.visitChildren(this);
	}
}
