/*
 * Expression node exposing its first ExpressionContext child, a type-45 token and a SuffixContext,
 * with walks sent to the parenthesized callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenthesizedContext2 extends ExpressionContext {
	public ExpressionContext getInner() {
		// Returns the first ExpressionContext child in source order, or null when there is none.
		return (ExpressionContext)getRuleContext(ExpressionContext.class,0);
	}
	public TerminalNode getCloseParen() {
		return getToken(45, 0);}
	public SuffixContext getSuffix() {
		// Null when no SuffixContext child was parsed.
		return (SuffixContext)getRuleContext(SuffixContext.class,0);
	}
	public ParenthesizedContext2(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterParenthesizedContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitParenthesizedContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitParenthesizedContext2(this);
		else return visitor.visitChildren(this);
	}
}
