/*
 * Parse-tree node for a pair rule: a NameContext on the left, an operator token, and an
 * OperandContext on the right. Enter and exit go to the GrammarListener pair hooks. accept sends
 * RuleVisitor instances to their PairContext overload and lets other visitors walk the children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PairContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 78, or null when it is absent.
	 */
	public TerminalNode getOperator() { return getToken(78, 0); }
	public NameContext getLeft() {
		return getRuleContext(NameContext.class,0);
	}
	public OperandContext getRight() {
		return getRuleContext(OperandContext.class,0);
	}
	public PairContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 24 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 24; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterPair(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitPair(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
