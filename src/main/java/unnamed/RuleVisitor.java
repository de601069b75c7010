/*
 * Declares one visit overload per parse-tree context class, returning T. Each context's accept
 * override checks for this interface and calls visit(this). Java then picks the overload by the
 * context's own class at compile time, so a visitor receives each node through its exact type. Any
 * visitor that is not a RuleVisitor falls back to visitChildren.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the parse tree, with one visit method per kind of context.
 *
 * @param <T> The return type of the visit operation.
 */
public interface RuleVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * These overloads sit beside ParseTreeVisitor's visit(ParseTree). A call made with an argument
	 * typed only as ParseTree goes there, so the specific methods are reached through accept or
	 * through a statically typed argument.
	 */
	T visit(ProgramContext ctx);
	T visit(StatementContext ctx);
	T visit(SourceElementContext ctx);
	T visit(ExpressionContext ctx);
	T visit(RuleRefContext ctx);
	T visit(GrammarChildContext ctx);
	T visit(ListContext ctx);
	T visit(ItemListContext ctx);
	T visit(ItemContext ctx);
	T visit(ItemValueContext ctx);
	T visit(ArgumentContext ctx);
	T visit(LiteralContext ctx);
	T visit(ParenthesizedContext ctx);
	T visit(AdditionContext ctx);
	T visit(AssignContext ctx);
	T visit(ComparisonContext ctx);
	T visit(MultiplicationContext ctx);
	T visit(EqualityContext ctx);
	T visit(LogicalContext ctx);
	T visit(ConditionContext ctx);
	T visit(BlockContext ctx);
	T visit(ReturnContext ctx);
	T visit(DeclContext ctx);
	T visit(AccessContext ctx);
	T visit(CallContext ctx);
	T visit(ArrayAccessContext ctx);
	T visit(AssignmentContext ctx);
	T visit(DeclarationContext ctx);
	T visit(ObjectContext ctx);
	T visit(PairContext ctx);
	T visit(OptionContext ctx);
	T visit(BodyContext ctx);
	T visit(TailContext ctx);
	T visit(ParamContext ctx);
	T visit(ElseContext ctx);
	T visit(IfContext ctx);
	T visit(WhileContext ctx);
	T visit(ForContext ctx);
	T visit(SwitchContext ctx);
	T visit(CaseContext ctx);
	T visit(BreakContext ctx);
	T visit(ContinueContext ctx);
	T visit(ThrowContext ctx);
	T visit(TryContext ctx);
	T visit(CatchContext ctx);
	T visit(FinallyContext ctx);
	T visit(ImportContext ctx);
	T visit(PackageContext ctx);
	T visit(ModifierContext ctx);
	T visit(NameContext ctx);
	T visit(TypeContext ctx);
	T visit(ReferenceContext ctx);
	T visit(NumberContext ctx);
	T visit(StringContext ctx);
	T visit(BooleanContext ctx);
	T visit(NullContext ctx);
	T visit(UnaryContext ctx);
	T visit(PostfixContext ctx);
	T visit(FunctionCallContext ctx);
	T visit(ListLiteralContext ctx);
	T visit(MapLiteralContext ctx);
	/**
	 * GroupContext, NegationContext, PrefixContext and WrapperContext all extend
	 * GrammarRuleContext, yet each has its own overload because each accept passes its concrete
	 * type.
	 */
	T visit(GroupContext ctx);
	T visit(ClassContext ctx);
	T visit(MemberContext ctx);
	T visit(NegationContext ctx);
	T visit(ParamListContext ctx);
	T visit(WrapperContext ctx);
	T visit(EnumContext ctx);
	T visit(InterfaceContext ctx);
	T visit(RuleBlockContext ctx);
	T visit(MethodContext ctx);
	T visit(RuleGroupContext ctx);
	T visit(ConstructorContext ctx);
	T visit(AnnotationContext ctx);
	T visit(GenericContext ctx);
	T visit(ArrayTypeContext ctx);
	T visit(FieldContext ctx);
	T visit(ArgsContext ctx);
	T visit(ScopeContext ctx);
	T visit(MethodCallContext ctx);
	T visit(LambdaContext ctx);
	T visit(IdentifierContext ctx);
	T visit(ResultContext ctx);
	T visit(SwitchBodyContext ctx);
	T visit(TernaryContext ctx);
	T visit(OperatorContext ctx);
	T visit(PrefixContext ctx);
	T visit(ConstContext ctx);
	T visit(ChainContext ctx);
	T visit(ClosureContext ctx);
	T visit(KeyContext ctx);
	T visit(SpreadContext ctx);
	T visit(PatternContext ctx);
	T visit(ScriptContext ctx);
	T visit(SliceContext ctx);
	T visit(RangeContext ctx);
	T visit(OperandContext ctx);
	/**
	 * None of these methods has a default body, so every non-abstract implementation must define
	 * all of them. Adding a context kind therefore means adding an overload here and in each
	 * implementation.
	 */
	T visit(SetContext ctx);
}
