package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * SELECT statement of one select core: [ WITH ... ] select-core [ ORDER BY ... ] [ LIMIT ... ].
 * The parser builds {@link ArgumentsContext2} for every SELECT.
 */
public class SelectWrapperContext extends ParserRuleContext {
	public SelectItemContext getSelect() {
		return getRuleContext(SelectItemContext.class, 0);
	}

	public LimitOffsetContext getWhere() {
		return getRuleContext(LimitOffsetContext.class, 0);
	}

	public SortKeyListContext getLimit() {
		return getRuleContext(SortKeyListContext.class, 0);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSelectWrapper(this);
		else return visitor.visitChildren(this);
	}
}
