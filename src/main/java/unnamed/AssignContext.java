/*
 * Parse-tree node for an assignment alternative, built by copying an AssignBaseContext. It exposes
 * a keyword token, a NameContext on the left and an ExpressionContext on the right. Listeners
 * reach the assignment hooks only when they are GrammarListener instances, and RuleVisitor
 * instances reach their AssignContext overload. Any other visitor just visits the children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends AssignBaseContext {
	/**
	 * Returns the first child token of type 71, or null when the node has none.
	 */
	public TerminalNode getKeyword() { return getToken(71, 0); }
	public NameContext getLeft() {
		return getRuleContext(NameContext.class,0);
	}
	public ExpressionContext getRight() {
		return getRuleContext(ExpressionContext.class,0);
	}
	public AssignContext(AssignBaseContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterAssign(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitAssign(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
