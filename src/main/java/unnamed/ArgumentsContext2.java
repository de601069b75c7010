package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * SELECT statement: [ WITH ... ] select cores joined by compound operators, [ ORDER BY ... ] and
 * [ LIMIT ... ]. getWhere() is the LIMIT clause and getLimit() the ORDER BY clause.
 */
public class ArgumentsContext2 extends ParserRuleContext {
	public ModifiersContext getWith() {
		return getRuleContext(ModifiersContext.class, 0);
	}

	public List<SelectItemContext> getCompoundSelects() {
		return getRuleContexts(SelectItemContext.class);
	}

	public SelectItemContext getSelect(int i) {
		return getRuleContext(SelectItemContext.class, i);
	}

	public LimitOffsetContext getWhere() {
		return getRuleContext(LimitOffsetContext.class, 0);
	}

	public SortKeyListContext getLimit() {
		return getRuleContext(SortKeyListContext.class, 0);
	}

	public ArgumentsContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSelectStatement(this);
		else return visitor.visitChildren(this);
	}
}
