/*
 * Parse-tree node for a declaration rule, holding a keyword token, a NameContext and an
 * ExpressionContext value. Entering and exiting call the GrammarListener's declaration hooks.
 * accept routes RuleVisitor instances to their DeclContext overload, while other visitors visit
 * the children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 75, or null when it is absent.
	 */
	public TerminalNode getKeyword() { return getToken(75, 0); }
	public NameContext getName() {
		return getRuleContext(NameContext.class,0);
	}
	public ExpressionContext getValue() {
		return getRuleContext(ExpressionContext.class,0);
	}
	public DeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 17 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 17; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterDecl(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitDecl(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
