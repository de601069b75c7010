/*
 * Expression node listing its ExpressionContext children and single tokens of types 92 and 102,
 * and dispatching walks to the index callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IndexContext extends ExpressionContext {
	public List getIndexes() {
		// Returns all ExpressionContext children in source order, or an empty list when there are
		// none; getIndex(0) is the first of them.
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getIndex(int i) {
		return (ExpressionContext)getRuleContext(ExpressionContext.class,i);
	}
	public TerminalNode getOpenBracket() {
		// Null when the node holds no type-92 token.
		return getToken(92, 0);}
	public TerminalNode getTerminator() {
		return getToken(102, 0);}
	public IndexContext(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterIndexContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitIndexContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitIndexContext(this);
		else return visitor.visitChildren(this);
	}
}
