/*
 * Rule node of index 74 whose getExpr returns its first TermContext child. StatementContext2,
 * DeclarationContext and FunctionCallContext3 reach it through their getTypeName getters, and it
 * forwards enter, exit and accept to its RuleListener and RuleVisitor2 methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node wrapping one optional TermContext.
 */
public class TypeNameContext extends ParserRuleContext {
	/**
	 * Returns the first TermContext child, or null.
	 */
	public TermContext getExpr() {
		return getRuleContext(TermContext.class,0);
	}
	public TypeNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * ANTLR tree printing looks this rule's name up by index 74.
	 */
	@Override public int getRuleIndex() { return 74; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterTypeNameContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitTypeNameContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitTypeNameContext(this);
		else return visitor.visitChildren(this);
	}
}
