/*
 * Parse-tree node for an ORDER BY clause: RuleVisitor2 visitors go to visitSortKeyListNode, and
 * other visitors walk its children.
 */
package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * ORDER BY clause: its sort keys in order.
 */
public class SortKeyListContext extends ParserRuleContext {
	/**
	 * The SortKeyContext children in the order of the children; empty when there is none.
	 */
	public List<SortKeyContext> getSortKeys() {
		return getRuleContexts(SortKeyContext.class);
	}

	public SortKeyListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSortKeyListNode(this);
		else return visitor.visitChildren(this);
	}
}
