package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Base of the SQL visitors: the text that was parsed, and the entry points of the nodes that
 * hold statements.
 *
 * @param <T> the result type of the visit
 */
public abstract class AbstractSqlVisitor<T> extends AbstractParseTreeVisitor<T> implements RuleVisitor2<T> {
	/**
	 * The SQL text that was parsed. Token indexes of the tree point into it.
	 */
	protected final String input;

	public AbstractSqlVisitor(String input) {
		this.input = input;
	}

	/**
	 * The text of ctx as written, spaces and comments included. A node without a stop token runs
	 * to the end of the input.
	 */
	public String getSourceText(ParserRuleContext ctx) {
		int start = ctx.getStart() != null ? ctx.getStart().getStartIndex() : 0;
		int stop = ctx.getStop() != null ? ctx.getStop().getStopIndex() + 1 : input.length();
		return stop > start ? input.substring(start, stop) : "";
	}

	@Override
	public T visitModifierList(ModifierListContext ctx) {
		return visitUnexpectedInputNode(ctx);
	}

	@Override
	public T visitStatement(StatementContext ctx) {
		return visitStatementNode(ctx);
	}

	@Override
	public T visitBlockContext(BlockContext ctx) {
		return visitBlockNode(ctx);
	}

	public T visitUnexpectedInputNode(ModifierListContext ctx) {
		return visitChildren(ctx);
	}

	public T visitStatementNode(StatementContext ctx) {
		return visitChildren(ctx);
	}

	public T visitBlockNode(BlockContext ctx) {
		return visitChildren(ctx);
	}
}
