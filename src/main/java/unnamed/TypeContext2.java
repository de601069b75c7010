/*
 * Rule node of index 73 that exposes its first TermContext child through getExpr and forwards
 * enter, exit and accept to the RuleListener and RuleVisitor2 methods named after it;
 * StatementContext2.getType and tableAlias return nodes of this type.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node with one optional TermContext child.
 */
public class TypeContext2 extends ParserRuleContext {
	/**
	 * Null when no TermContext child is present.
	 */
	public TermContext getExpr() {
		// Generic getRuleContext returns the typed child directly and matches any TermContext
		// subclass as well.
		return getRuleContext(TermContext.class,0);
	}
	public TypeContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 73; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterTypeContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitTypeContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitTypeContext2(this);
		else return visitor.visitChildren(this);
	}
}
