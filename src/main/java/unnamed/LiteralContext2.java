/*
 * Expression node wrapping a single terminal of token type 151, read by getLiteral, with walks
 * sent to the literal callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext2 extends ExpressionContext {
	public TerminalNode getLiteral() {
		// Null when this alternative holds no type-151 token, so callers reading its text must
		// check first.
		return getToken(151, 0);}
	public LiteralContext2(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterLiteralContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitLiteralContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Non-RuleVisitor2 visitors just visit the children.
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitLiteralContext2(this);
		else return visitor.visitChildren(this);
	}
}
