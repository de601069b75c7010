/*
 * Translates a WHERE-clause expression tree into ValueWrapper values, mostly BsonDocument operator
 * documents such as $and, $or, $nor and comparisons. ANTLR dispatch sends each node to a visitX
 * override, which calls its translateX method. Those methods call visit on child nodes, so results
 * are built bottom-up. Comparisons go through translateOperator, which visits left then right and
 * hands both to BsonDocument.compare with an operator from OPERATORS or a fixed one. Unsupported
 * constructs throw WhereClauseException against their node, and failures inside try blocks are
 * routed through wrapError.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.joda.time.DateTimeFieldType;

/**
 * Translates an expression to a {@link ValueWrapper}.
 */
public class WhereClauseTranslator extends BaseVisitor<ValueWrapper> {

    /**
     * The two SQL spellings of equality map to one operator and so do the two of inequality, so
     * "==" behaves like "=" and "<>" like "!=".
     */
    static final ImmutableMap OPERATORS = ImmutableMap.builder()
            .put("=", "$eq")
            .put("==", "$eq")
            .put("!=", "$ne")
            .put("<>", "$ne")
            .put("<", "$lt")
            .put("<=", "$lte")
            .put(">", "$gt")
            .put(">=", "$gte")
            .build();

    /**
     * @param sql the source text we're parsing
     */
    public WhereClauseTranslator(String sql) {
        super(sql);
    }

    /**
     * Null test: compares <expr> with null, using $ne when negated and $eq otherwise.
     */
    public ValueWrapper translateIs(CastContext ctx) {
        // Either keyword C or keyword B selects $ne. The null right passed to translateOperator
        // makes the comparison against a null second operand.
        if (ctx.getKeywordC() != null || ctx.getKeywordB() != null)
            return translateOperator(ctx, ctx.getExpression(), "$ne", null);
        else
            return translateOperator(ctx, ctx.getExpression(), "$eq", null);
    }

    public ValueWrapper translateCase(ConditionalContext ctx) {
        throw new WhereClauseException(this, ctx, "CASE clause not supported");
    }

    /**
     * <unary-op> <expr>
     */
    public ValueWrapper translateUnary(FunctionCallContext2 ctx) {
        // The operand is visited before the operator is inspected, so an error inside it surfaces
        // first.
        ValueWrapper expression = visit(ctx.getExpression());
        String operatorText = ctx.getName().getText();
        // Only numeric operands honour unary signs. "+" returns the operand itself, and "-" builds
        // a new value from the operand converted to a double and negated, so 5 becomes minus 5 as
        // a double. A numeric operand with any other operator falls through.
        if (expression.isOfType(Number.class)) {
            if ("+".equals(operatorText))
                return expression;
            else if ("-".equals(operatorText))
                return ValueFactory.create(-DoubleFormat.toDouble((Number) expression.getValue()));
        }
        // A terminator on the operator name (NOT) puts the operand in $nor, whatever the operand's
        // type.
        if (ctx.getName().getTerminator() != null)
            return BsonDocument.operator("$nor", Collections.singletonList(expression));
        // Reached when no branch above returned; the operator text is put into the message.
        throw new WhereClauseException(this, ctx, "operator '" + operatorText + "' is not supported in this context");
    }

    /**
     * <expr> [ AND <expr> ]...
     */
    public ValueWrapper translateAnd(BinaryExpressionContext ctx) {
        // Each operand is visited in order and collected into one $and list; a single operand
        // still yields a one-element $and.
        return BsonDocument.operator("$and", ctx.getOperands().stream()
                                     .map(this::visit).collect(Collectors.toList()));
    }

    /**
     * <expr> { = | == | != | <> } <expr>
     * <expr> { < | <= | > | >= } <expr>
     */
    public ValueWrapper translateBinary(SequenceContext ctx) {
        // Child 1 is the operator token between the two items. Text missing from OPERATORS comes
        // back from the map as null and is passed on as the op.
        String operator = (String) OPERATORS.get(ctx.getChild(1).getText());
        return translateOperator(ctx, ctx.getItem(0), operator, ctx.getItem(1));
    }

    /**
     * <expr> [ NOT ] <pattern-op> <expr> [ ESCAPE <expr> ]
     */
    public ValueWrapper translateLike(BetweenContext ctx) {
        // The pattern is validated before anything else is visited. A column name or other
        // unquoted value fails with the error placed on the pattern expression itself.
        ValueWrapper pattern = visit(ctx.getExpression(1));
        if (!isStringLiteral(pattern))
            throw new WhereClauseException(this, ctx.getExpression(1), "Only string literals supported for LIKE/REGEXP/MATCH clauses");
        // Expression 2 is visited only when keyword F is present; otherwise esc stays null for the
        // SqlPattern factories.
        ValueWrapper escape = ctx.getKeywordF() != null ? visit(ctx.getExpression(2)) : null;
        if (escape != null && !isStringLiteral(escape))
            throw new WhereClauseException(this, ctx.getExpression(2), "Only string literals supported for ESCAPE clauses");
        try {
            String pat = pattern.getValue().toString();
            String esc = escape != null ? escape.getValue().toString() : null;
            final SqlPattern matcher;
            // Keywords are tested in the order A, D, C, B. A builds a LIKE pattern, C a REGEXP one
            // and B a SIMILAR one. D (MATCH) and the no-keyword case both throw from inside the
            // try, so they pass through wrapError.
            if (ctx.getKeywordA() != null)
                matcher = SqlPattern.like(pat, esc);
            else if (ctx.getKeywordD() != null)
                throw new WhereClauseException(this, ctx, "MATCH clause is not supported");
            else if (ctx.getKeywordC() != null)
                matcher = SqlPattern.regexp(pat, esc);
            else if (ctx.getKeywordB() != null)
                matcher = SqlPattern.similar(pat, esc);
            else
                throw new WhereClauseException(this, ctx, "expression not supported");
            // Keyword E wraps the matcher in $not before it is paired with the visited left
            // expression. For example, name NOT LIKE 'a%' pairs name with a $not of the LIKE
            // pattern.
            if (ctx.getKeywordE() != null)          // NOT LIKE
                return BsonDocument.equal(visit(ctx.getExpression(0)), BsonDocument.operator("$not", matcher));
            return BsonDocument.equal(visit(ctx.getExpression(0)), matcher);
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * <expr> { IS | IS NOT } <expr>
     */
    public ValueWrapper translateComparison(IndexContext ctx) {
        // With a terminator the pair goes through translateOperator with $ne. Otherwise
        // BsonDocument.equal is called directly, so errors while visiting the operands are not
        // passed through wrapError here.
        if (ctx.getTerminator() != null)
            return translateOperator(ctx, ctx.getIndex(0), "$ne", ctx.getIndex(1));
        else
            return BsonDocument.equal(visit(ctx.getIndex(0)), visit(ctx.getIndex(1)));
    }

    /**
     * '(' <expr> ')'
     */
    public ValueWrapper translateParenthesized(UnaryContext ctx) {
        return visit(ctx.getExpression());
    }

    /**
     * BIND_PARAM
     */
    public ValueWrapper translateBindParam(LiteralContext2 ctx) {
        throw new WhereClauseException(this, ctx, "BIND_PARAM clause support not implemented yet");
    }

    /**
     * <expr> <op> <expr> -- catch-all for unsupported operators
     */
    public ValueWrapper translateOperation(ArgumentsContext ctx) {
        // Always throws and names child 1, the operator, in the message.
        throw new WhereClauseException(this, ctx, "OPERATION clause not supported for op '" + ctx.getChild(1) + "'");
    }

    /**
     * <expr> [ NOT ] BETWEEN <expr> AND <expr>
     */
    public ValueWrapper translateBetween(BinaryOpContext ctx) {
        try {
            // Operands are visited in order: the tested value, then the two bounds. With a
            // terminator the negated BetweenExpression is returned instead.
            ValueWrapper expr1 = visit(ctx.getOperand(0));
            ValueWrapper expr2 = visit(ctx.getOperand(1));
            ValueWrapper expr3 = visit(ctx.getOperand(2));
            BetweenExpression matcher = new BetweenExpression(expr1, expr2, expr3);
            if (ctx.getTerminator() != null)
                return matcher.negate();
            else
                return matcher;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * Nested SELECT used as an expression
     */
    public ValueWrapper translateSubquery(SubqueryContext ctx) {
        throw new WhereClauseException(this, ctx, "Nested SELECT statements not supported here");
    }

    /**
     * Function call: <name> ( [ <expr-list> ] )
     */
    public ValueWrapper translateFunction(AssignmentContext2 ctx) {
        // Checked in order: a non-null getEquals is rejected as DISTINCT, then a call with no name
        // and exactly four children, the '*' form, is rejected.
        if (ctx.getEquals() != null)
            throw new WhereClauseException(this, ctx, "DISTINCT not supported here");
        if (ctx.getName() == null && ctx.getChildCount() == 4) // <name>, '(', '*', ')'
            throw new WhereClauseException(this, ctx, "'*' operator not allowed in function calls");
        // Without a name the function value is null. The function is visited before the operand,
        // and both go to combine.
        ValueWrapper function = ctx.getName() != null ? visit(ctx.getName()) : null;
        return combine(visit(ctx.getOperand()), function);
    }

    public ValueWrapper translateCollate(ParenthesizedContext2 ctx) {
        throw new WhereClauseException(this, ctx, "COLLATE clause not supported");
    }

    public ValueWrapper translateRaise(ParenthesizedContext ctx) {
        throw new WhereClauseException(this, ctx, "RAISE clauses not supported");
    }

    /**
     * <expr> [ NOT ] IN ( <list> )
     */
    public ValueWrapper translateIn(FunctionCallContext3 ctx) {
        // Only the list form is accepted; a null name throws before anything is visited.
        if (ctx.getName() == null)
            throw new WhereClauseException(this, ctx, "expected expression list (alternatives not supported)");
        try {
            // The target is visited before the list. With a terminator the whole InExpression is
            // wrapped as described below.
            ValueWrapper target = visit(ctx.getTarget());
            ValueWrapper elementList = visit(ctx.getName());
            ValueWrapper matcher = new InExpression(target, elementList);
            // NOT IN puts the whole InExpression in $nor.
            if (ctx.getTerminator() != null)        // NOT IN
                matcher = BsonDocument.operator("$nor", Collections.singletonList(matcher));
            return matcher;
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    public ValueWrapper translateLiteral(ReturnStatementContext2 ctx) {
        // Literal kinds are tested in order and the first present wins. String literals are
        // unquoted through CertificateUsageCodec.unquote, numeric literals are built from ctx's
        // text, and NULL maps to EmptyMatcher.INSTANCE.
        CastContext2 literal = ctx.getCast();
        if (literal.getStringLiteral() != null)
            return ValueFactory.create(CertificateUsageCodec.unquote(literal.getText()));
        if (literal.getNumericLiteral() != null)
            return ValueFactory.create(ctx.getText());
        if (literal.getNullLiteral() != null)
            return EmptyMatcher.INSTANCE;
        // CURRENT_TIME and CURRENT_TIMESTAMP give the current time, CURRENT_DATE today at
        // midnight.
        if (literal.getCurrentTime() != null)
            return CurrentTimeValue.current(null);
        // CURRENT_DATE passes the day-of-month field type to CurrentTimeValue.current, while both
        // time literals pass null.
        if (literal.getCurrentDate() != null)
            return CurrentTimeValue.current(DateTimeFieldType.dayOfMonth());
        if (literal.getCurrentTimestamp() != null)
            return CurrentTimeValue.current(null);
        if (literal.getBlobLiteral() != null)
            throw new WhereClauseException(this, ctx, "BLOB not supported");
        throw new WhereClauseException(this, ctx, "unsupported literal");
    }

    public ValueWrapper translateColumn(DeclarationContext ctx) {
        // A type name marks a dotted reference and is rejected before the primary is visited.
        if (ctx.getTypeName() != null) // i.e., <db-name> . <table-name> . <column-name>
            throw new WhereClauseException(this, ctx, "table/database references are not supported. Use quotes to reference embedded fields.");
        // The primary must give a String-typed value; anything else throws with the value in the
        // message.
        ValueWrapper name = visitChild(ctx.getPrimary());
        if (name.isOfType(String.class))
            return name;
        throw new WhereClauseException(this, ctx, "unrecognized column name " + name);
    }

    public ValueWrapper translateOr(BinaryContext ctx) {
        return BsonDocument.operator("$or", ctx.getExpressions().stream()
                                     .map(this::visit).collect(Collectors.toList()));
    }

    public ValueWrapper translateTerm(TermContext ctx) {
        // Nested terms are followed down recursively, so the value is built from the innermost
        // term's text, not the outer one's.
        if (ctx.getNestedTerm() != null)
            return translateTerm(ctx.getNestedTerm());
        return ValueFactory.create(ctx.getText());
    }

    /**
     * Reduces a list of values to an array of values; if there is only a single value
     * then it is returned verbatim.
     */
    public ValueWrapper translateExpressionList(ExpressionListContext ctx) {
        // A single expression is returned unwrapped, so (5) gives the visited value itself while
        // (1, 2) gives a ValueArray of two values. An empty list also takes the array branch.
        if (ctx.getExpressions().size() == 1) {
            return visit(ctx.getExpression(0));
        } else {
            return new ValueArray(ctx.getExpressions().stream()
                                  .map(this::visit).collect(Collectors.toList()));
        }
    }

    //----------------------------------------------------------------------------

    /**
     * Combines an operand and a function expression into a single function call value.
     */
    protected ValueWrapper combine(ValueWrapper operand, ValueWrapper function) {
        return FunctionRegistry.callFunction(operand, function);
    }

    /**
     * Checks if the given value is a string literal.
     */
    protected boolean isStringLiteral(ValueWrapper value) {
        // Null is never a string literal. A QuotableName counts only when quoted, so a bare column
        // name fails while 'abc' passes. Any other value counts when it is String-typed.
        if (value == null)
            return false;
        else if (value instanceof QuotableName)
            return !((QuotableName) value).isUnquoted();
        else
            return value.isOfType(String.class);
    }

    /**
     * A null right leaves the second operand null, which the null tests rely on. Errors are
     * reported against ctx, the whole expression, not against one operand.
     */
    protected ValueWrapper translateOperator(ParserRuleContext ctx, ParseTree left, String op, ParseTree right) {
        // Left is visited before right, and any failure, including one from BsonDocument.compare,
        // goes through wrapError with ctx.
        try {
            ValueWrapper expr1 = visit(left);
            ValueWrapper expr2 = right != null ? visit(right) : null;
            return BsonDocument.compare(expr1, op, expr2);
        } catch (Exception e) {
            throw wrapError(ctx, e);
        }
    }

    /**
     * Each dispatch override forwards its node to the translate method of the same name, so visit
     * on any child reaches the matching translation.
     */
    @Override public ValueWrapper visitTerm(TermContext ctx) {
        return translateTerm(ctx);
    }

    @Override public ValueWrapper visitOr(BinaryContext ctx) {
        return translateOr(ctx);
    }

    @Override public ValueWrapper visitColumn(DeclarationContext ctx) {
        return translateColumn(ctx);
    }

    @Override public ValueWrapper visitLiteral(ReturnStatementContext2 ctx) {
        return translateLiteral(ctx);
    }

    @Override public ValueWrapper visitIn(FunctionCallContext3 ctx) {
        return translateIn(ctx);
    }

    @Override public ValueWrapper visitRaise(ParenthesizedContext ctx) {
        return translateRaise(ctx);
    }

    @Override public ValueWrapper visitCollate(ParenthesizedContext2 ctx) {
        return translateCollate(ctx);
    }

    @Override public ValueWrapper visitSubquery(SubqueryContext ctx) {
        return translateSubquery(ctx);
    }
    @Override public ValueWrapper visitFunction(AssignmentContext2 ctx) {
        return translateFunction(ctx);
    }

    @Override public ValueWrapper visitBetween(BinaryOpContext ctx) {
        return translateBetween(ctx);
    }


    @Override public ValueWrapper visitOperation(ArgumentsContext ctx) {
        return translateOperation(ctx);
    }

    @Override public ValueWrapper visitBindParam(LiteralContext2 ctx) {
        return translateBindParam(ctx);
    }

    @Override public ValueWrapper visitParenthesized(UnaryContext ctx) {
        return translateParenthesized(ctx);
    }

    @Override public ValueWrapper visitComparison(IndexContext ctx) {
        return translateComparison(ctx);
    }

    @Override public ValueWrapper visitLike(BetweenContext ctx) {
        return translateLike(ctx);
    }

    @Override public ValueWrapper visitBinary(SequenceContext ctx) {
        return translateBinary(ctx);
    }

    @Override public ValueWrapper visitAnd(BinaryExpressionContext ctx) {
        return translateAnd(ctx);
    }

    @Override public ValueWrapper visitUnary(FunctionCallContext2 ctx) {
        return translateUnary(ctx);
    }

    @Override public ValueWrapper visitCase(ConditionalContext ctx) {
        return translateCase(ctx);
    }

    @Override public ValueWrapper visitIs(CastContext ctx) {
        return translateIs(ctx);
    }

    @Override public ValueWrapper visitExpressionList(ExpressionListContext ctx) {
        return translateExpressionList(ctx);
    }
}
