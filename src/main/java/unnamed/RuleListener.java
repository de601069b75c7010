/*
 * Listener callbacks for the SQL grammar's contexts, one enter/exit pair per context type, each
 * with an empty default body so that an implementation overrides only what it needs. The four
 * ParseTreeListener methods (enterEveryRule, exitEveryRule, visitTerminal, visitErrorNode) get no
 * default here, so every implementer must still write them. ANTLR's ParseTreeWalker calls
 * enterEveryRule and the context's enterRule before a node's children, and the exit calls after
 * them; a pair here runs only if that context's enterRule or exitRule calls it.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener of the SQL parse tree: entry and exit of each context. Nothing is done unless a
 * listener overrides the method.
 */
public interface RuleListener extends ParseTreeListener {
	default void enterArguments(ArgumentsContext ctx) { }
	default void exitArguments(ArgumentsContext ctx) { }

	/**
	 * Each pair fires once per node of its type, so nested nodes of one type get two enter calls
	 * and two exit calls, with the inner exit before the outer one.
	 */
	default void enterAssignment(AssignmentContext ctx) { }
	default void exitAssignment(AssignmentContext ctx) { }

	default void enterAssignmentContext2(AssignmentContext2 ctx) { }
	default void exitAssignmentContext2(AssignmentContext2 ctx) { }

	default void enterBetween(BetweenContext ctx) { }
	default void exitBetween(BetweenContext ctx) { }

	default void enterBinary(BinaryContext ctx) { }
	default void exitBinary(BinaryContext ctx) { }

	default void enterBinaryExpression(BinaryExpressionContext ctx) { }
	default void exitBinaryExpression(BinaryExpressionContext ctx) { }

	default void enterBinaryOpContext(BinaryOpContext ctx) { }
	default void exitBinaryOpContext(BinaryOpContext ctx) { }

	default void enterBlockContext(BlockContext ctx) { }
	default void exitBlockContext(BlockContext ctx) { }

	default void enterCall(CallContext ctx) { }
	default void exitCall(CallContext ctx) { }

	default void enterCast(CastContext ctx) { }
	default void exitCast(CastContext ctx) { }

	default void enterClassDeclaration(ClassDeclarationContext ctx) { }
	default void exitClassDeclaration(ClassDeclarationContext ctx) { }

	default void enterColumnDef(ColumnDefContext ctx) { }
	default void exitColumnDef(ColumnDefContext ctx) { }

	default void enterColumnType(ColumnTypeContext ctx) { }
	default void exitColumnType(ColumnTypeContext ctx) { }

	default void enterConditionalContext(ConditionalContext ctx) { }
	default void exitConditionalContext(ConditionalContext ctx) { }

	default void enterCreate(CreateContext ctx) { }
	default void exitCreate(CreateContext ctx) { }

	default void enterDeclarationContext(DeclarationContext ctx) { }
	default void exitDeclarationContext(DeclarationContext ctx) { }

	default void enterEndMarkerContext(EndMarkerContext ctx) { }
	default void exitEndMarkerContext(EndMarkerContext ctx) { }

	default void enterExpressionList(ExpressionListContext ctx) { }
	default void exitExpressionList(ExpressionListContext ctx) { }

	default void enterFieldDeclaration(FieldDeclarationContext ctx) { }
	default void exitFieldDeclaration(FieldDeclarationContext ctx) { }

	/**
	 * Types with a 2 or 3 suffix are distinct context classes with their own pairs, so overriding
	 * enterFunctionCall2 does nothing for FunctionCallContext3 nodes.
	 */
	default void enterFunctionCall2(FunctionCallContext2 ctx) { }
	default void exitFunctionCall2(FunctionCallContext2 ctx) { }

	default void enterFunctionCallContext3(FunctionCallContext3 ctx) { }
	default void exitFunctionCallContext3(FunctionCallContext3 ctx) { }

	default void enterFunctionDeclaration(FunctionDeclarationContext ctx) { }
	default void exitFunctionDeclaration(FunctionDeclarationContext ctx) { }

	default void enterIfStatement(IfStatementContext ctx) { }
	default void exitIfStatement(IfStatementContext ctx) { }

	default void enterIfStatementContext2(IfStatementContext2 ctx) { }
	default void exitIfStatementContext2(IfStatementContext2 ctx) { }

	default void enterIndexContext(IndexContext ctx) { }
	default void exitIndexContext(IndexContext ctx) { }

	default void enterLiteral(LiteralContext ctx) { }
	default void exitLiteral(LiteralContext ctx) { }

	default void enterLiteralContext2(LiteralContext2 ctx) { }
	default void exitLiteralContext2(LiteralContext2 ctx) { }

	default void enterMethodDeclaration(MethodDeclarationContext ctx) { }
	default void exitMethodDeclaration(MethodDeclarationContext ctx) { }

	default void enterModifierContext(ModifierContext ctx) { }
	default void exitModifierContext(ModifierContext ctx) { }

	/**
	 * ModifierListContext is what RootContext.getErrors collects, so this pair sees the runs of
	 * unexpected characters between statements.
	 */
	default void enterModifierList(ModifierListContext ctx) { }
	default void exitModifierList(ModifierListContext ctx) { }

	default void enterParameter(ParameterContext ctx) { }
	default void exitParameter(ParameterContext ctx) { }

	default void enterParameterContext2(ParameterContext2 ctx) { }
	default void exitParameterContext2(ParameterContext2 ctx) { }

	default void enterParameterType(ParameterTypeContext ctx) { }
	default void exitParameterType(ParameterTypeContext ctx) { }

	default void enterParenthesized(ParenthesizedContext ctx) { }
	default void exitParenthesized(ParenthesizedContext ctx) { }

	default void enterParenthesizedContext2(ParenthesizedContext2 ctx) { }
	default void exitParenthesizedContext2(ParenthesizedContext2 ctx) { }

	/**
	 * ParseTreeWalker does not catch exceptions thrown from a callback, so a throw stops the walk
	 * and the remaining exit calls are never made.
	 */
	default void enterReturnStatement(ReturnStatementContext ctx) { }
	default void exitReturnStatement(ReturnStatementContext ctx) { }

	default void enterReturnStatementContext2(ReturnStatementContext2 ctx) { }
	default void exitReturnStatementContext2(ReturnStatementContext2 ctx) { }

	default void enterSelect(SelectContext ctx) { }
	default void exitSelect(SelectContext ctx) { }

	default void enterSequenceContext(SequenceContext ctx) { }
	default void exitSequenceContext(SequenceContext ctx) { }

	/**
	 * StatementContext is what RootContext.getStatements collects; its enter and exit bracket
	 * every callback for the nodes inside one statement.
	 */
	default void enterStatement(StatementContext ctx) { }
	default void exitStatement(StatementContext ctx) { }

	default void enterStatementContext2(StatementContext2 ctx) { }
	default void exitStatementContext2(StatementContext2 ctx) { }

	default void enterSubquery(SubqueryContext ctx) { }
	default void exitSubquery(SubqueryContext ctx) { }

	default void enterThrowStatement(ThrowStatementContext ctx) { }
	default void exitThrowStatement(ThrowStatementContext ctx) { }

	default void enterType(TypeContext ctx) { }
	default void exitType(TypeContext ctx) { }

	default void enterTypeContext2(TypeContext2 ctx) { }
	default void exitTypeContext2(TypeContext2 ctx) { }

	default void enterTypeNameContext(TypeNameContext ctx) { }
	default void exitTypeNameContext(TypeNameContext ctx) { }

	default void enterUnary(UnaryContext ctx) { }
	default void exitUnary(UnaryContext ctx) { }

	/**
	 * Contexts with no pair here, such as RootContext, RollbackContext and SavepointContext, reach
	 * a listener only through enterEveryRule and exitEveryRule.
	 */
	default void enterValueContext(ValueContext ctx) { }
	default void exitValueContext(ValueContext ctx) { }
}
