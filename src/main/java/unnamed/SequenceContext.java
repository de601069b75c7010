/*
 * Expression node that lists all of its ExpressionContext children and dispatches walks to the
 * sequence callbacks of RuleListener and RuleVisitor2.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SequenceContext extends ExpressionContext {
	public List getItems() {
		// Empty when there are no expression children; tokens between items are not included.
		return getRuleContexts(ExpressionContext.class);
	}
	public ExpressionContext getItem(int i) {
		// No cast is needed because getRuleContext is generic in the class passed; it returns null
		// when i is past the last item.
		return getRuleContext(ExpressionContext.class,i);
	}
	public SequenceContext(ExpressionContext expr) { copyContextFrom(expr);}
	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).enterSequenceContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof RuleListener) ((RuleListener)listener).exitSequenceContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSequenceContext(this);
		else return visitor.visitChildren(this);
	}
}
