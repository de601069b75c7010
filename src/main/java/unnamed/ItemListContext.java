/*
 * Parse-tree node for a sequence of ItemContext children. Enter and exit go to the GrammarListener
 * item-list hooks. accept sends RuleVisitor instances to their ItemListContext overload and lets
 * other visitors walk the children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ItemListContext extends ParserRuleContext {
	/**
	 * Collects every ItemContext child in order, giving an empty list when there are none.
	 */
	public List<ItemContext> getItems() {
		return getRuleContexts(ItemContext.class);
	}
	/**
	 * Returns the i-th ItemContext child counting only items, or null when i is out of range.
	 */
	public ItemContext getItem(int i) {
		return getRuleContext(ItemContext.class,i);
	}
	public ItemListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index 7 is the value the runtime reports for this node's rule.
	 */
	@Override public int getRuleIndex() { return 7; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterItemList(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitItemList(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visit(this);
		else return visitor.visitChildren(this);
	}
}
