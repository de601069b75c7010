/*
 * Expression node with getters for a leading ExpressionContext, a TypeNameContext, an
 * ArgumentsContext2, an ExpressionListContext, a TypeContext and tokens of types 83 and 102. Each
 * getter returns the first matching child or null. Tree walks are dispatched to the RuleListener
 * and RuleVisitor2 methods for this alternative.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionCallContext3 extends ExpressionContext {
	public ExpressionContext getTarget() {
		// Returns the first ExpressionContext child in source order; the class has no getter for
		// any later ones.
		return (ExpressionContext)getRuleContext(ExpressionContext.class,0);
	}
	public TerminalNode getLParen() {
		return getToken(83, 0);}
	public TypeNameContext getTypeName() {
		return (TypeNameContext)getRuleContext(TypeNameContext.class,0);
	}
	public TerminalNode getTerminator() {
		return getToken(102, 0);}
	public ArgumentsContext2 getArguments() {
		return (ArgumentsContext2)getRuleContext(ArgumentsContext2.class,0);
	}
	public ExpressionListContext getName() {
		return (ExpressionListContext)getRuleContext(ExpressionListContext.class,0);
	}
	public TypeContext getTypeSpec() {
		return (TypeContext)getRuleContext(TypeContext.class,0);
	}
	public FunctionCallContext3(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterFunctionCallContext3(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitFunctionCallContext3(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A plain ParseTreeVisitor gets visitChildren instead, so its result comes from
		// aggregating the children rather than from visitFunctionCallContext3.
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitFunctionCallContext3(this);
		else return visitor.visitChildren(this);
	}
}
