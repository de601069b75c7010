/*
 * Turns a parsed script into a list of ParsedStatement results, one for each statement or
 * unexpected-input span. The root gathers statement results and error results, then orders them by
 * start index so that errors sit in their source position among the statements. Each statement is
 * translated by a QueryTranslator over the same input. Any throwable, or a null translation,
 * becomes a SqlParseError instead of propagating, so one bad statement does not stop the others
 * from being returned.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Top-level parser visitor.
 */
public class QueryVisitor extends AbstractSqlVisitor<List<ParsedStatement>> {
	private QueryTranslator expressionVisitor;

	public QueryVisitor(String input) {
		super(input);
		this.expressionVisitor = new QueryTranslator(this.input);
	}

	/**
	 * Stream sorting is stable here, so when two results share a start index, statements stay
	 * ahead of errors.
	 */
	public List<ParsedStatement> visitRoot(RootContext ctx) {
		return Stream.concat(
				ctx.getStatements().stream()                  // StatementContext
						.map(this::visitStatement)
						.flatMap(stmts -> stmts.stream()),     // ParsedStatement
				ctx.getErrors().stream()                      // ModifierListContext
						.map(this::visitError)
						.flatMap(errs -> errs.stream())
		).sorted(Comparator.comparing(ParsedStatement::getStartIndex))
				.collect(Collectors.toList());
	}

	public List<ParsedStatement> visitBlock(BlockContext ctx) {
		return ctx.getItems().stream()
				.map(this::visit)
				.flatMap(List::stream)
				.collect(Collectors.toList());
	}

	public List<ParsedStatement> visitSingle(SingleStatementContext ctx) {
		// Only the first result is used, since visitStatement always returns a one-element list;
		// updateRange is then given the enclosing single-statement context.
		ParsedStatement stmt = this.visitStatement(ctx.getStatement()).get(0);
		return Collections.singletonList(stmt.updateRange(ctx));
	}

	public List<ParsedStatement> visitStatement(StatementContext ctx) {
		ParsedStatement parsed = null;
		try {
			// Throwable is caught, so errors as well as exceptions become a SqlParseError for this
			// statement.
			parsed = (ParsedStatement) expressionVisitor.visit(ctx);
		} catch (Throwable t) {
			parsed = new SqlParseError(getSourceText(ctx), ctx, t);
		}
		// A translator that returns null is reported as a syntax error or unsupported statement,
		// and the message includes the statement text.
		if (parsed == null) {
			parsed = new SqlParseError(getSourceText(ctx), ctx,
					new UnsupportedOperationException("Syntax error or statement not supported:\n\n" + getSourceText(ctx)));
		}

		// The flags are set on error results too, based on whether the explain and validate
		// children are present.
		parsed.setExplained(ctx.getExplain() != null);
		parsed.setValidated(ctx.getValidate() != null);
		return Collections.singletonList(parsed);
	}

	public List<ParsedStatement> visitError(ModifierListContext semicolon) {
		// The message joins the text of every child from getSemicolons with no separator; for
		// example, children "@" and "#" give "Unexpected character(s): @#".
		return Collections.singletonList(new SqlParseError(
				getSourceText(semicolon),
				semicolon,
				new RuntimeException("Unexpected character(s): ".concat(String.join("", semicolon.getSemicolons().stream().map(ParseTree::getText).collect(Collectors.toList()))))
		));
	}

	// Visitor entry points.

	@Override
	public List<ParsedStatement> visitUnexpectedInputNode(ModifierListContext ctx) {
		return visitError(ctx);
	}

	@Override
	public List<ParsedStatement> visitStatementNode(StatementContext ctx) {
		return visitStatement(ctx);
	}

	@Override
	public List<ParsedStatement> visitSingleNode(SingleStatementContext ctx) {
		return visitSingle(ctx);
	}

	@Override
	public List<ParsedStatement> visitBlockNode(BlockContext ctx) {
		return visitBlock(ctx);
	}

	@Override
	public List<ParsedStatement> visitRootNode(RootContext ctx) {
		return visitRoot(ctx);
	}
}
