/*
 * Parse-tree node for one item, holding a separator token and an ItemValueContext. Enter and exit
 * go to the GrammarListener item hooks. accept sends RuleVisitor instances to their ItemContext
 * overload and lets other visitors walk the children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ItemContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 98, or null when the item has no separator.
	 */
	public TerminalNode getSeparator() { return getToken(98, 0); }
	public ItemValueContext getItem() {
		return getRuleContext(ItemValueContext.class,0);
	}
	public ItemContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 8 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 8; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterItem(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitItem(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
