/*
 * Rule node of index 75 that exposes its first TermContext child and notifies RuleListener and
 * RuleVisitor2 implementations on enter, exit and accept; other listeners get nothing, and other
 * visitors only visit its children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node wrapping one optional TermContext.
 */
public class ModifierContext extends ParserRuleContext {
	/**
	 * Null when this modifier has no TermContext child.
	 */
	public TermContext getExpr() {
		// The lookup matches by instance, so a subclass of TermContext also counts as the first
		// TermContext child.
		return (TermContext)getRuleContext(TermContext.class,0);
	}
	public ModifierContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 75; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterModifierContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitModifierContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitModifierContext(this);
		else return visitor.visitChildren(this);
	}
}
