/*
 * Expression node holding several ExpressionContext children plus single tokens of types 39, 32
 * and 102, read through getters and dispatched to the RuleListener and RuleVisitor2 callbacks for
 * this alternative.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryOpContext extends ExpressionContext {
	public List getOperands() {
		// Matching is by instance, so every ExpressionContext subtype child is returned in source
		// order; the list is empty when there are none.
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getOperand(int i) {
		// i counts only expression children: with children [expr, token, expr], getOperand(1) is
		// the second expr and getOperand(2) is null.
		return (ExpressionContext)getRuleContext(ExpressionContext.class,i);
	}
	public TerminalNode getOperator() {
		return getToken(39, 0);}
	public TerminalNode getSeparator() {
		return getToken(32, 0);}
	public TerminalNode getTerminator() {
		return getToken(102, 0);}
	public BinaryOpContext(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterBinaryOpContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitBinaryOpContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitBinaryOpContext(this);
		else return visitor.visitChildren(this);
	}
}
