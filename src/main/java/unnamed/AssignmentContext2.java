/*
 * Parse-tree node for one ExpressionContext alternative, exposing a ColumnTypeContext child, an
 * ExpressionListContext child and a type-62 token, and routing tree walks to the RuleListener and
 * RuleVisitor2 callbacks for it.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext2 extends ExpressionContext {
	public ColumnTypeContext getOperand() {
		return (ColumnTypeContext)getRuleContext(ColumnTypeContext.class,0);
	}
	public ExpressionListContext getName() {
		return (ExpressionListContext)getRuleContext(ExpressionListContext.class,0);
	}
	public TerminalNode getEquals() {
		// Index 0 picks the first child terminal of token type 62; the result is null when the
		// node has none.
		return getToken(62, 0);}
	public AssignmentContext2(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterAssignmentContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitAssignmentContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Visitors that are not a RuleVisitor2 fall back to visitChildren, so they never reach
		// visitAssignmentContext2.
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitAssignmentContext2(this);
		else return visitor.visitChildren(this);
	}
}
