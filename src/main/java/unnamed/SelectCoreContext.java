/*
 * A parse-tree node read through typed getters over its children, with accept routing it to
 * RuleVisitor2.visitSelectCore and any other visitor to its children.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Select core whose FROM clause is a join: SELECT [ DISTINCT | ALL ] result-columns FROM join
 * [ WHERE expr ] [ GROUP BY ... ]. Also VALUES ( ... ), which has no FROM clause.
 */
public class SelectCoreContext extends SelectItemContext {
	/**
	 * Like the other single-child getters, returns the first child of this type, or null when the
	 * node has none; the token getters return null the same way when their keyword is absent.
	 */
	public SwitchCaseContext getJoin() {
		return getRuleContext(SwitchCaseContext.class, 0);
	}

	public TerminalNode getKeywordFrom() {
		return getToken(SqlLexer.K_FROM, 0);
	}

	public TerminalNode getGroupBy() {
		return getToken(SqlLexer.K_GROUP, 0);
	}

	public TerminalNode getKeywordDistinct() {
		return getToken(SqlLexer.K_DISTINCT, 0);
	}

	/**
	 * The i-th StatementContext2 child counting from zero, or null past the last.
	 */
	public StatementContext2 getTable(int i) {
		return getRuleContext(StatementContext2.class, i);
	}

	public SelectClauseContext getResultColumns() {
		return getRuleContext(SelectClauseContext.class, 0);
	}

	public LabelContext getWhere() {
		return getRuleContext(LabelContext.class, 0);
	}

	public SelectCoreContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitSelectCore(this);
		else return visitor.visitChildren(this);
	}
}
