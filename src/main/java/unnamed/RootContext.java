/*
 * Parse-tree node for the whole SQL text; accept sends a RuleVisitor2 to visitRootNode and any
 * other visitor to visitChildren.
 */
package unnamed;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Whole SQL text: its statements and the runs of unexpected characters between them.
 */
public class RootContext extends ParserRuleContext {
	public List<StatementContext> getStatements() {
		return getRuleContexts(StatementContext.class);
	}

	/**
	 * getRuleContexts returns the matching children in source order, and an empty list when there
	 * are none.
	 */
	public List<ModifierListContext> getErrors() {
		return getRuleContexts(ModifierListContext.class);
	}

	public RootContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof RuleVisitor2) return ((RuleVisitor2<? extends T>)visitor).visitRootNode(this);
		else return visitor.visitChildren(this);
	}
}
