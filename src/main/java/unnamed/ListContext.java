/*
 * Parse-tree node for a list rule, holding a keyword token, an ItemListContext and a trailing
 * OperandContext. Enter and exit go to the GrammarListener list hooks. accept sends RuleVisitor
 * instances to their ListContext overload and lets other visitors walk the children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 63, or null when it is absent.
	 */
	public TerminalNode getKeyword() { return getToken(63, 0); }
	public ItemListContext getItemList() {
		return getRuleContext(ItemListContext.class,0);
	}
	/**
	 * Returns the first OperandContext child, or null when the list has none.
	 */
	public OperandContext getNext() {
		return getRuleContext(OperandContext.class,0);
	}
	public ListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 6 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 6; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterList(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitList(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
