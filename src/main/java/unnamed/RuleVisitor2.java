/*
 * Visitor methods for the SQL grammar's contexts. A context's accept calls its method here when
 * the visitor implements this interface, and visitChildren otherwise, as RootContext and
 * RollbackContext show. Every default returns visitChildren(ctx), so a visitor overrides only the
 * nodes it handles and the rest pass through to their children. What visitChildren returns is up
 * to the implementer: with ANTLR's AbstractParseTreeVisitor it is the last child's result after
 * aggregateResult, or defaultResult (null) for a node with no children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor of the SQL parse tree: one method for each context's accept. Each one visits the
 * children unless a visitor overrides it.
 *
 * @param <T> the result type of the visit
 */
public interface RuleVisitor2<T> extends ParseTreeVisitor<T> {
	default T visitAlterTable(AlterTableContext ctx) {
		return visitChildren(ctx);
	}

	default T visitAnalyze(AnalyzeContext ctx) {
		return visitChildren(ctx);
	}

	default T visitArgumentsNode(ArgumentsContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSelectStatement(ArgumentsContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitAssignment(AssignmentContext ctx) {
		return visitChildren(ctx);
	}

	default T visitAssignmentContext2(AssignmentContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitAttach(AttachContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBegin(BeginContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBetweenNode(BetweenContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBinaryNode(BinaryContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBinaryExpression(BinaryExpressionContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBinaryOpContext(BinaryOpContext ctx) {
		return visitChildren(ctx);
	}

	default T visitBlockContext(BlockContext ctx) {
		return visitChildren(ctx);
	}

	default T visitCall(CallContext ctx) {
		return visitChildren(ctx);
	}

	default T visitCastNode(CastContext ctx) {
		return visitChildren(ctx);
	}

	default T visitClassDeclaration(ClassDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	default T visitColumnDefNode(ColumnDefContext ctx) {
		return visitChildren(ctx);
	}

	default T visitColumnTypeNode(ColumnTypeContext ctx) {
		return visitChildren(ctx);
	}

	default T visitCommit(CommitContext ctx) {
		return visitChildren(ctx);
	}

	default T visitCompoundSelect(CompoundSelectContext ctx) {
		return visitChildren(ctx);
	}

	default T visitConditionalContext(ConditionalContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * An override replaces the whole subtree's visit: the node's children are visited only if the
	 * override calls visitChildren or accepts them itself.
	 */
	default T visitCreateNode(CreateContext ctx) {
		return visitChildren(ctx);
	}

	default T visitCreateIndex(CreateIndexContext ctx) {
		return visitChildren(ctx);
	}

	default T visitDeclarationContext(DeclarationContext ctx) {
		return visitChildren(ctx);
	}

	default T visitEndMarkerContext(EndMarkerContext ctx) {
		return visitChildren(ctx);
	}

	default T visitExpressionListNode(ExpressionListContext ctx) {
		return visitChildren(ctx);
	}

	default T visitFieldDeclaration(FieldDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * FunctionCallContext2 and FunctionCallContext3 are separate types with separate methods, so
	 * overriding one leaves the other's nodes to the default.
	 */
	default T visitFunctionCall2Node(FunctionCallContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitFunctionCallContext3(FunctionCallContext3 ctx) {
		return visitChildren(ctx);
	}

	default T visitFunctionDeclaration(FunctionDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	default T visitIfStatement(IfStatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitIfStatementContext2(IfStatementContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitIndexContext(IndexContext ctx) {
		return visitChildren(ctx);
	}

	default T visitInsertReplace(InsertReplaceContext ctx) {
		return visitChildren(ctx);
	}

	default T visitLabelNode(LabelContext ctx) {
		return visitChildren(ctx);
	}

	default T visitLimitOffsetNode(LimitOffsetContext ctx) {
		return visitChildren(ctx);
	}

	default T visitLiteral(LiteralContext ctx) {
		return visitChildren(ctx);
	}

	default T visitLiteralContext2(LiteralContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitMethodDeclaration(MethodDeclarationContext ctx) {
		return visitChildren(ctx);
	}

	default T visitModifierContext(ModifierContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * ModifierListContext is the type RootContext.getErrors returns; with the default, the visit
	 * descends into those runs like any other child.
	 */
	default T visitModifierList(ModifierListContext ctx) {
		return visitChildren(ctx);
	}

	default T visitParameter(ParameterContext ctx) {
		return visitChildren(ctx);
	}

	default T visitParameterContext2(ParameterContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitParameterTypeNode(ParameterTypeContext ctx) {
		return visitChildren(ctx);
	}

	default T visitParenthesizedNode(ParenthesizedContext ctx) {
		return visitChildren(ctx);
	}

	default T visitParenthesizedContext2(ParenthesizedContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitPragma(PragmaContext ctx) {
		return visitChildren(ctx);
	}

	default T visitReindex(ReindexContext ctx) {
		return visitChildren(ctx);
	}

	default T visitRelease(ReleaseContext ctx) {
		return visitChildren(ctx);
	}

	default T visitResultColumnNode(ResultColumnContext ctx) {
		return visitChildren(ctx);
	}

	default T visitReturnStatement(ReturnStatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitReturnStatementContext2(ReturnStatementContext2 ctx) {
		return visitChildren(ctx);
	}

	/**
	 * RollbackContext.accept dispatches here; because the node holds only tokens, the default
	 * reaches visitTerminal for each token and, under AbstractParseTreeVisitor, returns the last
	 * one's result.
	 */
	default T visitRollback(RollbackContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * RootContext.accept dispatches here; the default visits statements and error runs
	 * interleaved, in the order they appear in the text, because both are plain children of the
	 * root.
	 */
	default T visitRootNode(RootContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * SavepointContext.accept dispatches here, with the same tokens-only content as a rollback.
	 */
	default T visitSavepoint(SavepointContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSelectClauseNode(SelectClauseContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSelectNode(SelectContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSelectCore(SelectCoreContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSelectWrapper(SelectWrapperContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSequenceContext(SequenceContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSingleNode(SingleStatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSingleTableSelect(SingleTableSelectContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSortKeyNode(SortKeyContext ctx) {
		return visitChildren(ctx);
	}

	default T visitSortKeyListNode(SortKeyListContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * StatementContext is what RootContext.getStatements returns; StatementContext2 nodes go to
	 * their own method instead.
	 */
	default T visitStatement(StatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitStatementContext2(StatementContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitSubqueryNode(SubqueryContext ctx) {
		return visitChildren(ctx);
	}

	default T visitTerm(TermContext ctx) {
		return visitChildren(ctx);
	}

	default T visitThrowStatement(ThrowStatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitType(TypeContext ctx) {
		return visitChildren(ctx);
	}

	default T visitTypeContext2(TypeContext2 ctx) {
		return visitChildren(ctx);
	}

	default T visitTypeNameContext(TypeNameContext ctx) {
		return visitChildren(ctx);
	}

	default T visitUnaryNode(UnaryContext ctx) {
		return visitChildren(ctx);
	}

	default T visitUpdate(UpdateStatementContext ctx) {
		return visitChildren(ctx);
	}

	default T visitVacuum(VacuumContext ctx) {
		return visitChildren(ctx);
	}

	default T visitValueContext(ValueContext ctx) {
		return visitChildren(ctx);
	}
}
