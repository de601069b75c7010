/*
 * Parse-tree node for a join-free select core: a RuleVisitor2 gets it through
 * visitSingleTableSelect, and any other visitor walks its children.
 */
package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Select core whose FROM clause lists tables and subqueries without JOIN.
 */
public class SingleTableSelectContext extends SelectCoreContext {
	/**
	 * Every StatementContext2 child, in the order of the children; the list is empty when there is
	 * none.
	 */
	public List<StatementContext2> getTables() {
		return getRuleContexts(StatementContext2.class);
	}

	public SingleTableSelectContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSingleTableSelect(this);
		else return visitor.visitChildren(this);
	}
}
