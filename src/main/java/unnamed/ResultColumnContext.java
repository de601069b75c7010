/*
 * Parse-tree node for one result column. Each accessor returns the first child of its rule type,
 * or null when this form of the column has none: a bare * has no expression.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Result column: *, table . *, or expr [ [ AS ] alias ].
 */
public class ResultColumnContext extends ParserRuleContext {
	public TypeNameContext tableName() {
		return getRuleContext(TypeNameContext.class, 0);
	}

	public ExpressionContext expr() {
		return getRuleContext(ExpressionContext.class, 0);
	}

	public ColumnAliasContext columnAlias() {
		return getRuleContext(ColumnAliasContext.class, 0);
	}

	public ResultColumnContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Visitors that are not RuleVisitor2 just descend into the children, so a generic visitor
		// still reaches the column's table name, expression and alias.
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitResultColumnNode(this);
		else return visitor.visitChildren(this);
	}
}
