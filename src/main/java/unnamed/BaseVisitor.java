/*
 * Gives every parse node an entry point and forwards it to a method named after the SQL construct
 * it translates. Each forwarding target falls back to visitChildren, so a subclass overrides only
 * the SQL-named methods it supports. Clause nodes go to Object-returning methods, and their
 * results are cast to T. wrapError turns any failure into one translation error tied to a node of
 * the source text.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Base of the translators: the source text their errors point into, and the names under which
 * they translate each kind of node. Each accept method of a context leads to its translator
 * name; a name that a translator does not override visits the children.
 *
 * @param <T> the result type of the translation
 */
public abstract class BaseVisitor<T> extends AbstractSqlVisitor<T> {
	/**
	 * The SQL text that was parsed.
	 */
	protected final String source;

	/**
	 * The text goes to the superclass and is also kept here so that subclasses and wrapError can
	 * read it.
	 */
	public BaseVisitor(String source) {
		super(source);
		this.source = source;
	}

	/**
	 * The exception to throw for a failure while translating ctx: a translation error as it is,
	 * anything else as a translation error at ctx.
	 */
	public RuntimeException wrapError(ParserRuleContext ctx, Exception e) {
		// A translation error already carries the position of the node where it arose, so it is
		// passed on unchanged instead of being wrapped again at an outer node.
		if (e instanceof ParsedQuerySource)
			return (ParsedQuerySource) e;
		// Any other exception becomes a translation error built from the source, ctx and e.
		return new ParsedQuerySource(source, ctx, e);
	}

	/**
	 * Visits the only child of ctx, such as the name inside a column reference.
	 */
	public T visitChild(ParserRuleContext ctx) {
		// Only the first child is visited; any further children of ctx are ignored.
		return visit(ctx.getChild(0));
	}

	/**
	 * The source text of a select, which the query made from it keeps.
	 */
	public String parseSelectOptions(ParserRuleContext ctx) {
		// The text is the slice of source that ctx spans, as the superclass's getSourceText cuts
		// it.
		return getSourceText(ctx);
	}

	// Expressions
	@Override
	public T visitArgumentsNode(ArgumentsContext ctx) {
		// The context class names do not match the SQL constructs, and the pairing below is the
		// only link between them; for example an ArgumentsContext is translated by visitOperation.
		return visitOperation(ctx);
	}

	@Override
	public T visitAssignmentContext2(AssignmentContext2 ctx) {
		return visitFunction(ctx);
	}

	@Override
	public T visitBetweenNode(BetweenContext ctx) {
		// A BetweenContext is translated as LIKE, while BETWEEN comes from a BinaryOpContext; a
		// subclass must override the SQL-named target, never assume the context name.
		return visitLike(ctx);
	}

	@Override
	public T visitBinaryNode(BinaryContext ctx) {
		return visitOr(ctx);
	}

	@Override
	public T visitBinaryExpression(BinaryExpressionContext ctx) {
		return visitAnd(ctx);
	}

	@Override
	public T visitBinaryOpContext(BinaryOpContext ctx) {
		return visitBetween(ctx);
	}

	@Override
	public T visitCastNode(CastContext ctx) {
		return visitIs(ctx);
	}

	@Override
	public T visitConditionalContext(ConditionalContext ctx) {
		return visitCase(ctx);
	}

	@Override
	public T visitDeclarationContext(DeclarationContext ctx) {
		return visitColumn(ctx);
	}

	@Override
	public T visitExpressionListNode(ExpressionListContext ctx) {
		return visitExpressionList(ctx);
	}

	@Override
	public T visitFunctionCall2Node(FunctionCallContext2 ctx) {
		return visitUnary(ctx);
	}

	@Override
	public T visitFunctionCallContext3(FunctionCallContext3 ctx) {
		return visitIn(ctx);
	}

	@Override
	public T visitIndexContext(IndexContext ctx) {
		return visitComparison(ctx);
	}

	@Override
	public T visitLiteralContext2(LiteralContext2 ctx) {
		return visitBindParam(ctx);
	}

	@Override
	public T visitParenthesizedNode(ParenthesizedContext ctx) {
		return visitRaise(ctx);
	}

	@Override
	public T visitParenthesizedContext2(ParenthesizedContext2 ctx) {
		return visitCollate(ctx);
	}

	@Override
	public T visitReturnStatementContext2(ReturnStatementContext2 ctx) {
		return visitLiteral(ctx);
	}

	@Override
	public T visitSequenceContext(SequenceContext ctx) {
		return visitBinary(ctx);
	}

	@Override
	public T visitSubqueryNode(SubqueryContext ctx) {
		return visitSubquery(ctx);
	}

	@Override
	public T visitUnaryNode(UnaryContext ctx) {
		return visitParenthesized(ctx);
	}

	/**
	 * Each fallback below visits the children and returns visitChildren's result, so an expression
	 * a subclass does not override is not rejected here.
	 */
	public T visitOperation(ArgumentsContext ctx) {
		return visitChildren(ctx);
	}

	public T visitFunction(AssignmentContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitLike(BetweenContext ctx) {
		return visitChildren(ctx);
	}

	public T visitOr(BinaryContext ctx) {
		return visitChildren(ctx);
	}

	public T visitAnd(BinaryExpressionContext ctx) {
		return visitChildren(ctx);
	}

	public T visitBetween(BinaryOpContext ctx) {
		return visitChildren(ctx);
	}

	public T visitIs(CastContext ctx) {
		return visitChildren(ctx);
	}

	public T visitCase(ConditionalContext ctx) {
		return visitChildren(ctx);
	}

	public T visitColumn(DeclarationContext ctx) {
		return visitChildren(ctx);
	}

	public T visitExpressionList(ExpressionListContext ctx) {
		return visitChildren(ctx);
	}

	public T visitUnary(FunctionCallContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitIn(FunctionCallContext3 ctx) {
		return visitChildren(ctx);
	}

	public T visitComparison(IndexContext ctx) {
		return visitChildren(ctx);
	}

	public T visitBindParam(LiteralContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitRaise(ParenthesizedContext ctx) {
		return visitChildren(ctx);
	}

	public T visitCollate(ParenthesizedContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitLiteral(ReturnStatementContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitBinary(SequenceContext ctx) {
		return visitChildren(ctx);
	}

	public T visitSubquery(SubqueryContext ctx) {
		return visitChildren(ctx);
	}

	public T visitParenthesized(UnaryContext ctx) {
		return visitChildren(ctx);
	}

	// Statements

	@Override
	public T visitAssignment(AssignmentContext ctx) {
		// Statement nodes follow the same scheme: an AssignmentContext is a DROP INDEX, a
		// CallContext a DROP TABLE, and so on.
		return visitDropIndex(ctx);
	}

	@Override
	public T visitCall(CallContext ctx) {
		return visitDropTable(ctx);
	}

	@Override
	public T visitClassDeclaration(ClassDeclarationContext ctx) {
		return visitCreateTrigger(ctx);
	}

	@Override
	public T visitFieldDeclaration(FieldDeclarationContext ctx) {
		return visitCreateView(ctx);
	}

	@Override
	public T visitFunctionDeclaration(FunctionDeclarationContext ctx) {
		return visitCreateTable(ctx);
	}

	@Override
	public T visitIfStatement(IfStatementContext ctx) {
		return visitDropView(ctx);
	}

	@Override
	public T visitIfStatementContext2(IfStatementContext2 ctx) {
		return visitUpdate(ctx);
	}

	@Override
	public T visitMethodDeclaration(MethodDeclarationContext ctx) {
		return visitCreateVirtualTable(ctx);
	}

	@Override
	public T visitParameter(ParameterContext ctx) {
		return visitDelete(ctx);
	}

	@Override
	public T visitReturnStatement(ReturnStatementContext ctx) {
		return visitDetach(ctx);
	}

	@Override
	public T visitSelectNode(SelectContext ctx) {
		// A SelectContext is the select body, which visitSelectBody translates.
		return visitSelectBody(ctx);
	}

	@Override
	public T visitThrowStatement(ThrowStatementContext ctx) {
		return visitDropTrigger(ctx);
	}

	public T visitDropIndex(AssignmentContext ctx) {
		return visitChildren(ctx);
	}

	public T visitDropTable(CallContext ctx) {
		return visitChildren(ctx);
	}

	public T visitCreateTrigger(ClassDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	public T visitCreateView(FieldDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	public T visitCreateTable(FunctionDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	public T visitDropView(IfStatementContext ctx) {
		return visitChildren(ctx);
	}

	public T visitUpdate(IfStatementContext2 ctx) {
		return visitChildren(ctx);
	}

	public T visitCreateVirtualTable(MethodDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	public T visitDelete(ParameterContext ctx) {
		return visitChildren(ctx);
	}

	public T visitDetach(ReturnStatementContext ctx) {
		return visitChildren(ctx);
	}

	public T visitSelectBody(SelectContext ctx) {
		return visitChildren(ctx);
	}

	public T visitDropTrigger(ThrowStatementContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * Overload of visitDelete for a StatementContext; which of the two runs is chosen by the
	 * argument's declared type at the call site.
	 */
	public T visitDelete(StatementContext ctx) {
		return visitChildren(ctx);
	}

	// Clauses, whose translations are not of the translator's result type

	@Override
	@SuppressWarnings("unchecked")
	public T visitStatementContext2(StatementContext2 ctx) {
		// The clause result is cast to T without a runtime check, so a caller that uses it as a T
		// fails only where it does so.
		return (T) visitTableContext(ctx);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T visitLabelNode(LabelContext ctx) {
		return (T) visitLabelContext(ctx);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T visitSelectClauseNode(SelectClauseContext ctx) {
		return (T) visitSelectClauseContext(ctx);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T visitResultColumnNode(ResultColumnContext ctx) {
		return (T) visitResultColumnContext(ctx);
	}

	/**
	 * These return Object because a clause's translation need not be of the translator's result
	 * type; subclasses override them to build their own clause values.
	 */
	public Object visitTableContext(StatementContext2 ctx) {
		return visitChildren(ctx);
	}

	public Object visitLabelContext(LabelContext ctx) {
		return visitChildren(ctx);
	}

	public Object visitSelectClauseContext(SelectClauseContext ctx) {
		return visitChildren(ctx);
	}

	public Object visitResultColumnContext(ResultColumnContext ctx) {
		return visitChildren(ctx);
	}
}
