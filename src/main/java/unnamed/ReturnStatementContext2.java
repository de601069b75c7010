/*
 * Expression node whose one child getter returns its first CastContext2 child, with enter, exit
 * and accept routed to the return-statement callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReturnStatementContext2 extends ExpressionContext {
	public CastContext2 getCast() {
		// Null when no CastContext2 child exists, so visitors should check before descending.
		return (CastContext2)getRuleContext(CastContext2.class,0);
	}
	public ReturnStatementContext2(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterReturnStatementContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitReturnStatementContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitReturnStatementContext2(this);
		else return visitor.visitChildren(this);
	}
}
