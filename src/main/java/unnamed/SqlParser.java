/*
 * Parses a token stream into a tree of ParserRuleContext nodes by hand-written recursive descent,
 * using the enterRule, exitRule and consume methods of ANTLR's Parser base in place of a generated
 * ATN. getRoot loops over the statements. statement chooses a statement kind by lookahead; SELECT
 * and VALUES are parsed in detail, and other kinds are swallowed whole by rest. Expressions
 * descend from OR to primary with one method per precedence level, and around builds each operator
 * node after its left operand by moving that operand under it. A syntax error is reported to the
 * handler and thrown as Abandoned, which statement catches to skip to the next semicolon.
 */
package unnamed;

import static unnamed.SqlLexer.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.atn.ATN;

/**
 * Recursive-descent parser of SQLite statements into the parse-tree contexts the translators read.
 * SELECT statements and expressions are parsed in full; other statements only get the context
 * that names them. A syntax error goes to the error handler: the default one reports it and the
 * rest of the statement is skipped, {@link SqlErrorStrategy} throws a {@link ParsedQuerySource}.
 */
public class SqlParser extends Parser {

	/** Keywords that end an expression or start a clause, so they never stand for a bare column name. */
	private static final Set<Integer> RESERVED = new HashSet<>(Arrays.asList(K_ALL, K_AND, K_AS, K_ASC, K_BETWEEN,
			K_BY, K_CASE, K_CAST, K_COLLATE, K_CROSS, K_DESC, K_DISTINCT, K_ELSE, K_END, K_ESCAPE, K_EXCEPT,
			K_EXISTS, K_FROM, K_GLOB, K_GROUP, K_HAVING, K_IN, K_INDEXED, K_INNER, K_INTERSECT, K_IS, K_ISNULL,
			K_JOIN, K_LEFT, K_LIKE, K_LIMIT, K_MATCH, K_NATURAL, K_NOT, K_NOTNULL, K_NULL, K_OFFSET, K_ON, K_OR,
			K_ORDER, K_OUTER, K_RAISE, K_REGEXP, K_SELECT, K_THEN, K_UNION, K_USING, K_VALUES, K_WHEN, K_WHERE,
			K_WITH));

	/**
	 * Tree building and the error handler are the Parser base's defaults unless the caller changes
	 * them before getRoot.
	 */
	public SqlParser(TokenStream input) {
		super(input);
	}

	/**
	 * Parses the whole input: statements separated by semicolons, and runs of unexpected
	 * characters between them.
	 */
	public RootContext getRoot() {
		// getRoot is the single entry point; the RootContext has no parent.
		RootContext root = enter(new RootContext(null, getState()));
		// Each pass consumes at least one token: statement is entered only at a token that is
		// neither ';' nor EOF, and its error path skips forward past that token.
		while (la(1) != Token.EOF) {
			if (la(1) == SCOL)
				matched();
			else if (la(1) == UNEXPECTED_CHAR)
				unexpectedInput();
			else
				statement();
		}
		// Adds the EOF token to the root and sets the base parser's matchedEOF flag.
		matched();
		matchedEOF = true;
		exitRule();
		return root;
	}

	/**
	 * Groups a run of consecutive UNEXPECTED_CHAR tokens under a single ModifierListContext node.
	 */
	private void unexpectedInput() {
		enter(new ModifierListContext(_ctx, getState()));
		while (la(1) == UNEXPECTED_CHAR)
			matched();
		exitRule();
	}

	/** [ EXPLAIN [ QUERY PLAN ] | VALIDATE ] statement */
	private void statement() {
		StatementContext statement = enter(new StatementContext(_ctx, getState()));
		try {
			// EXPLAIN and VALIDATE exclude each other. After EXPLAIN, QUERY must be followed by
			// PLAN.
			if (optional(K_EXPLAIN)) {
				if (optional(K_QUERY))
					match(K_PLAN, "PLAN");
			} else {
				optional(K_VALIDATE);
			}
			sqlStatement();
			// Anything left after a complete statement is an error: in "SELECT 1 2" the error is
			// reported at 2.
			if (la(1) != SCOL && la(1) != Token.EOF)
				throw syntaxError("';'");
		} catch (Abandoned e) {
			// The error was reported: close the open rules and skip to the end of the statement.
			while (_ctx != statement)
				exitRule();
			// Skipped tokens are consumed without reportMatch, so the handler stays in the error
			// state it entered when it reported.
			while (la(1) != SCOL && la(1) != Token.EOF)
				consume();
		}
		exitRule();
	}

	private void sqlStatement() {
		// For "WITH ... DELETE" the statement keyword comes later; rest then consumes the WITH
		// clause as part of the statement.
		int first = la(1) == K_WITH ? statementAfterWith() : la(1);
		switch (first) {
			case K_SELECT: case K_VALUES: selectStatement(); break;
			case K_ALTER: rest(new AlterTableContext(_ctx, getState()), false); break;
			case K_ANALYZE: rest(new AnalyzeContext(_ctx, getState()), false); break;
			case K_ATTACH: rest(new AttachContext(_ctx, getState()), false); break;
			case K_BEGIN: rest(new BeginContext(_ctx, getState()), false); break;
			// END is accepted as a synonym of COMMIT.
			case K_COMMIT: case K_END: rest(new CommitContext(_ctx, getState()), false); break;
			case K_CREATE: create(); break;
			case K_DELETE: rest(new ParameterContext(_ctx, getState()), false); break;
			case K_DETACH: rest(new ReturnStatementContext(_ctx, getState()), false); break;
			case K_DROP: drop(); break;
			case K_INSERT: case K_REPLACE: rest(new InsertReplaceContext(_ctx, getState()), false); break;
			case K_PRAGMA: rest(new PragmaContext(_ctx, getState()), false); break;
			case K_REINDEX: rest(new ReindexContext(_ctx, getState()), false); break;
			case K_RELEASE: rest(new ReleaseContext(_ctx, getState()), false); break;
			case K_ROLLBACK: rest(new RollbackContext(_ctx, getState()), false); break;
			case K_SAVEPOINT: rest(new SavepointContext(_ctx, getState()), false); break;
			case K_UPDATE: rest(new IfStatementContext2(_ctx, getState()), false); break;
			case K_VACUUM: rest(new VacuumContext(_ctx, getState()), false); break;
			default: throw syntaxError("a statement");
		}
	}

	/** The statement keyword that follows a WITH clause. */
	private int statementAfterWith() {
		// Scanning starts after WITH. Keywords inside parentheses are skipped, so in "WITH t AS
		// (SELECT 1) DELETE FROM t" the SELECT at depth 1 is ignored and DELETE is returned.
		int depth = 0;
		for (int k = 2; ; k++) {
			int type = la(k);
			// With no statement keyword at depth 0 before ';' or the end, SELECT is assumed, and
			// selectStatement then reports what it finds.
			if (type == Token.EOF || (depth == 0 && type == SCOL))
				return K_SELECT;
			if (type == OPEN_PAR)
				depth++;
			else if (type == CLOSE_PAR)
				depth--;
			else if (depth == 0 && (type == K_SELECT || type == K_VALUES || type == K_DELETE || type == K_INSERT
					|| type == K_REPLACE || type == K_UPDATE))
				return type;
		}
	}

	private void create() {
		// Skips modifiers after CREATE: for "CREATE UNIQUE INDEX", k reaches 3, the position of
		// INDEX.
		int k = 2;
		while (la(k) == K_TEMP || la(k) == K_TEMPORARY || la(k) == K_UNIQUE)
			k++;
		switch (la(k)) {
			case K_INDEX: rest(new CreateIndexContext(_ctx, getState()), false); break;
			case K_TABLE: rest(new FunctionDeclarationContext(_ctx, getState()), false); break;
			// Only a trigger gets body=true, so the semicolons inside its BEGIN ... END do not end
			// it.
			case K_TRIGGER: rest(new ClassDeclarationContext(_ctx, getState()), true); break;
			case K_VIEW: rest(new FieldDeclarationContext(_ctx, getState()), false); break;
			case K_VIRTUAL: rest(new MethodDeclarationContext(_ctx, getState()), false); break;
			default:
				// Consumes CREATE and its modifiers, k - 1 tokens, so the error is reported at the
				// word that failed.
				while (--k > 0)
					matched();
				throw syntaxError("INDEX, TABLE, TRIGGER, VIEW or VIRTUAL TABLE");
		}
	}

	private void drop() {
		switch (la(2)) {
			case K_INDEX: rest(new AssignmentContext(_ctx, getState()), false); break;
			case K_TABLE: rest(new CallContext(_ctx, getState()), false); break;
			case K_TRIGGER: rest(new ThrowStatementContext(_ctx, getState()), false); break;
			case K_VIEW: rest(new IfStatementContext(_ctx, getState()), false); break;
			default:
				// Consumes DROP so the error is reported at the word after it.
				matched();
				throw syntaxError("INDEX, TABLE, TRIGGER or VIEW");
		}
	}

	/**
	 * A statement the translators only name: its context holds the tokens up to the end of the
	 * statement. A trigger body's statements end with the body's END.
	 */
	private void rest(ParserRuleContext ctx, boolean body) {
		enter(ctx);
		int depth = 0;
		// A ';' ends the statement only at depth 0. In "CREATE TRIGGER t AFTER INSERT ON x BEGIN
		// DELETE FROM y; END;" the BEGIN raises depth to 1, the first ';' is kept, END lowers
		// depth to 0, and the last ';' stops the loop.
		while (la(1) != Token.EOF && (la(1) != SCOL || depth > 0)) {
			int type = matched().getType();
			// CASE also counts, because CASE closes with END too.
			if (body && (type == K_BEGIN || type == K_CASE))
				depth++;
			else if (body && type == K_END && depth > 0)
				depth--;
		}
		exitRule();
	}

	//--------------------------------------------------------------------------
	// SELECT

	/** [ WITH ... ] select-core { compound-operator select-core } [ ORDER BY ... ] [ LIMIT ... ] */
	private ArgumentsContext2 selectStatement() {
		ArgumentsContext2 select = enter(new ArgumentsContext2(_ctx, getState()));
		if (la(1) == K_WITH)
			withClause();
		selectCore();
		while (la(1) == K_UNION || la(1) == K_INTERSECT || la(1) == K_EXCEPT) {
			// Each compound operator gets its own JoinContext between the two cores. ALL is read
			// only after UNION.
			enter(new JoinContext(_ctx, getState()));
			if (matched().getType() == K_UNION)
				optional(K_ALL);
			exitRule();
			selectCore();
		}
		if (la(1) == K_ORDER)
			orderBy();
		if (la(1) == K_LIMIT)
			limit();
		exitRule();
		return select;
	}

	/** WITH [ RECURSIVE ] name [ ( column, ... ) ] AS ( select ), ... */
	private void withClause() {
		enter(new ModifiersContext(_ctx, getState()));
		// Consumes the WITH keyword into the ModifiersContext node.
		matched();
		optional(K_RECURSIVE);
		do {
			nameToken("a table name");
			if (optional(OPEN_PAR)) {
				do
					nameToken("a column name");
				while (optional(COMMA));
				match(CLOSE_PAR, "')'");
			}
			match(K_AS, "AS");
			subquery();
		} while (optional(COMMA));
		exitRule();
	}

	/**
	 * SELECT [ DISTINCT | ALL ] result-columns [ FROM tables | FROM join ] [ WHERE expr ]
	 * [ GROUP BY exprs [ HAVING expr ] ], or VALUES ( exprs ), ...
	 */
	private void selectCore() {
		if (la(1) == K_VALUES) {
			// A VALUES core always uses SelectCoreContext, the same type as a join select.
			enter(new SelectCoreContext(_ctx, getState()));
			matched();
			do {
				match(OPEN_PAR, "'('");
				expressionList();
				match(CLOSE_PAR, "')'");
			} while (optional(COMMA));
			exitRule();
			return;
		}
		// The context type must be chosen before SELECT is consumed. A core with JOIN in its FROM
		// gets SelectCoreContext and one joinClause; otherwise it gets SingleTableSelectContext
		// and comma-separated tables.
		boolean join = joinAhead();
		enter(join ? new SelectCoreContext(_ctx, getState()) : new SingleTableSelectContext(_ctx, getState()));
		match(K_SELECT, "SELECT");
		// DISTINCT or ALL becomes a plain token of the core, with no node of its own.
		if (la(1) == K_DISTINCT || la(1) == K_ALL)
			matched();
		enter(new SelectClauseContext(_ctx, getState()));
		do
			resultColumn();
		while (optional(COMMA));
		exitRule();
		if (optional(K_FROM)) {
			if (join)
				joinClause();
			else
				do
					tableOrSubquery();
				while (optional(COMMA));
		}
		if (la(1) == K_WHERE) {
			// The WHERE node holds the keyword and the condition.
			enter(new LabelContext(_ctx, getState()));
			matched();
			expr();
			exitRule();
		}
		// GROUP BY and HAVING get no node; their expressions become children of the core directly.
		if (optional(K_GROUP)) {
			match(K_BY, "BY");
			do
				expr();
			while (optional(COMMA));
			if (optional(K_HAVING))
				expr();
		}
		exitRule();
	}

	/** Whether the FROM clause of the select core ahead joins its tables with JOIN. */
	private boolean joinAhead() {
		// Starts after SELECT, so result columns are scanned as well. Parenthesized tokens are
		// skipped, and a ')' that closes more than it opened marks the end of an enclosing
		// subquery. In "SELECT a FROM (SELECT b FROM x JOIN y) z" the JOIN is at depth 1, so the
		// answer is false.
		int depth = 0;
		for (int k = 2; ; k++) {
			int type = la(k);
			if (type == OPEN_PAR)
				depth++;
			else if (type == CLOSE_PAR && --depth < 0)
				return false;
			else if (depth > 0)
				continue;
			else if (type == K_JOIN)
				return true;
			else if (type == Token.EOF || type == SCOL || type == K_WHERE || type == K_GROUP || type == K_ORDER
					|| type == K_LIMIT || type == K_UNION || type == K_INTERSECT || type == K_EXCEPT)
				return false;
		}
	}

	/** * | table . * | expr [ [ AS ] alias ] */
	private void resultColumn() {
		enter(new ResultColumnContext(_ctx, getState()));
		// A bare star selects all columns.
		if (la(1) == STAR) {
			matched();
		} else if (isName(la(1)) && la(2) == DOT && la(3) == STAR) {
			name(new TypeNameContext(_ctx, getState()), "a table name");
			matched();
			matched();
		} else {
			expr();
			// Without AS, only an identifier or a string is taken as an alias; after AS, name also
			// accepts keywords.
			if (optional(K_AS) || la(1) == IDENTIFIER || la(1) == STRING_LITERAL)
				name(new ColumnAliasContext(_ctx, getState()), "a column alias");
		}
		exitRule();
	}

	/** table-or-subquery { join-operator table-or-subquery [ ON expr | USING ( columns ) ] } */
	private void joinClause() {
		enter(new SwitchCaseContext(_ctx, getState()));
		tableOrSubquery();
		// ON and USING are both optional, so the conditions of a join can be missing.
		while (joinOperator()) {
			tableOrSubquery();
			if (optional(K_ON)) {
				expr();
			} else if (optional(K_USING)) {
				match(OPEN_PAR, "'('");
				do
					name(new PrimaryContext(_ctx, getState()), "a column name");
				while (optional(COMMA));
				match(CLOSE_PAR, "')'");
			}
		}
		exitRule();
	}

	/** , | [ NATURAL ] [ LEFT [ OUTER ] | INNER | CROSS ] JOIN; false when none follows. */
	private boolean joinOperator() {
		// Inside a join clause a comma also joins two tables.
		if (optional(COMMA))
			return true;
		// k counts the tokens of the operator without consuming them: for "NATURAL LEFT OUTER
		// JOIN", k is 2 at LEFT, becomes 4 after OUTER, and la(4) is JOIN, so four tokens are
		// consumed. Unless JOIN follows, nothing is consumed and false is returned.
		int k = la(1) == K_NATURAL ? 2 : 1;
		if (la(k) == K_LEFT)
			k += la(k + 1) == K_OUTER ? 2 : 1;
		else if (la(k) == K_INNER || la(k) == K_CROSS)
			k++;
		if (la(k) != K_JOIN)
			return false;
		while (k-- > 0)
			matched();
		return true;
	}

	/**
	 * [ database . ] table [ [ AS ] alias ] [ INDEXED BY index | NOT INDEXED ], or
	 * ( select ) [ [ AS ] alias ], or ( join ) [ [ AS ] alias ]
	 */
	private void tableOrSubquery() {
		enter(new StatementContext2(_ctx, getState()));
		if (optional(OPEN_PAR)) {
			// Inside parentheses a SELECT, VALUES or WITH starts a subquery; anything else is a
			// nested join.
			if (la(1) == K_SELECT || la(1) == K_VALUES || la(1) == K_WITH)
				selectStatement();
			else
				joinClause();
			match(CLOSE_PAR, "')'");
		} else {
			// "db.t" takes a database name and the dot before the table name.
			if (la(2) == DOT) {
				name(new VarDeclContext(_ctx, getState()), "a database name");
				matched();
			}
			name(new TypeNameContext(_ctx, getState()), "a table name");
		}
		// Here too, an alias needs AS unless it is an identifier or a string.
		if (optional(K_AS) || la(1) == IDENTIFIER || la(1) == STRING_LITERAL)
			name(new TypeContext2(_ctx, getState()), "a table alias");
		if (optional(K_INDEXED)) {
			match(K_BY, "BY");
			name(new ParameterTypeContext(_ctx, getState()), "an index name");
		} else if (la(1) == K_NOT && la(2) == K_INDEXED) {
			matched();
			matched();
		}
		exitRule();
	}

	/** ORDER BY expr [ ASC | DESC ], ... */
	private void orderBy() {
		enter(new SortKeyListContext(_ctx, getState()));
		matched();
		match(K_BY, "BY");
		do {
			enter(new SortKeyContext(_ctx, getState()));
			expr();
			// Each sort key node holds its expression and its optional direction.
			if (la(1) == K_ASC || la(1) == K_DESC)
				matched();
			exitRule();
		} while (optional(COMMA));
		exitRule();
	}

	/** LIMIT expr [ { OFFSET | , } expr ] */
	private void limit() {
		enter(new LimitOffsetContext(_ctx, getState()));
		matched();
		expr();
		// Both "LIMIT a OFFSET b" and "LIMIT a, b" give a second expression child, with the
		// separator token kept between the two expressions.
		if (optional(K_OFFSET) || optional(COMMA))
			expr();
		exitRule();
	}

	//--------------------------------------------------------------------------
	// Expressions, from the loosest binding operator to the tightest

	private ExpressionContext expr() {
		// OR binds loosest; each level below calls the next, tighter one for its operands.
		return list(this::and, K_OR, BinaryContext::new);
	}

	private ExpressionContext and() {
		return list(this::not, K_AND, BinaryExpressionContext::new);
	}

	/** NOT expr */
	private ExpressionContext not() {
		// NOT EXISTS is left to primary, which parses it as one subquery term.
		if (la(1) != K_NOT || la(2) == K_EXISTS)
			return equality();
		// NOT is right-recursive, so "NOT NOT a" nests two nodes.
		FunctionCallContext2 not = alternative(FunctionCallContext2::new);
		unaryOperator();
		not();
		exitRule();
		return not;
	}

	/**
	 * expr { = | == | != | <> } expr, expr IS [ NOT ] expr, expr [ NOT ] IN ..., expr [ NOT ]
	 * { LIKE | GLOB | REGEXP | MATCH } expr [ ESCAPE expr ], expr [ NOT ] BETWEEN expr AND expr,
	 * expr { ISNULL | NOTNULL | NOT NULL }
	 */
	private ExpressionContext equality() {
		// Each form wraps the result so far and loops, so forms chain to the left: "a = b = c"
		// gives (a = b) = c.
		ExpressionContext left = comparison();
		while (true) {
			int op = la(1);
			// A leading NOT is looked past to pick the form, as in "a NOT IN (...)", "a NOT LIKE
			// b" or "a NOT NULL".
			boolean not = op == K_NOT;
			int next = not ? la(2) : op;
			ExpressionContext ctx;
			if (op == ASSIGN || op == EQ || op == NOT_EQ1 || op == NOT_EQ2) {
				ctx = around(left, SequenceContext::new);
				matched();
				comparison();
			} else if (op == K_IS) {
				ctx = around(left, IndexContext::new);
				matched();
				// "IS NOT" is read as one operator followed by its right operand.
				optional(K_NOT);
				comparison();
			} else if (op == K_ISNULL || op == K_NOTNULL || (not && next == K_NULL)) {
				ctx = around(left, CastContext::new);
				matched();
				if (not)
					matched();
			} else if (next == K_IN) {
				ctx = around(left, FunctionCallContext3::new);
				optional(K_NOT);
				matched();
				inTarget();
			} else if (next == K_LIKE || next == K_GLOB || next == K_REGEXP || next == K_MATCH) {
				ctx = around(left, BetweenContext::new);
				optional(K_NOT);
				matched();
				comparison();
				if (optional(K_ESCAPE))
					comparison();
			} else if (next == K_BETWEEN) {
				ctx = around(left, BinaryOpContext::new);
				optional(K_NOT);
				matched();
				comparison();
				match(K_AND, "AND");
				comparison();
			} else {
				// When no form matches, including a NOT followed by something else, the left
				// operand is returned without a wrapper.
				return left;
			}
			// Closes the node opened by around, so its stop is the last token of the right
			// operand.
			exitRule();
			left = ctx;
		}
	}

	/** ( select ) | ( exprs ) | ( ) | [ database . ] table */
	private void inTarget() {
		// An empty list "()" is accepted.
		if (optional(OPEN_PAR)) {
			if (la(1) == K_SELECT || la(1) == K_VALUES || la(1) == K_WITH)
				selectStatement();
			else if (la(1) != CLOSE_PAR)
				expressionList();
			match(CLOSE_PAR, "')'");
		} else {
			// A table name may stand in place of a list, as in "x IN db.t".
			if (la(2) == DOT) {
				name(new TypeContext(_ctx, getState()), "a database name");
				matched();
			}
			name(new TypeNameContext(_ctx, getState()), "a table name");
		}
	}

	private ExpressionContext comparison() {
		// Each binary level hands the next tighter level to binary as its operand parser; PIPE2 in
		// concat binds tightest of these.
		return binary(this::bitwise, SequenceContext::new, LT, LT_EQ, GT, GT_EQ);
	}

	private ExpressionContext bitwise() {
		return binary(this::additive, ArgumentsContext::new, LT2, GT2, AMP, PIPE);
	}

	private ExpressionContext additive() {
		return binary(this::multiplicative, ArgumentsContext::new, PLUS, MINUS);
	}

	private ExpressionContext multiplicative() {
		return binary(this::concat, ArgumentsContext::new, STAR, DIV, MOD);
	}

	private ExpressionContext concat() {
		return binary(this::unary, ArgumentsContext::new, PIPE2);
	}

	/** { - | + | ~ } expr */
	private ExpressionContext unary() {
		// Prefix operators recurse, so "- -x" nests two nodes.
		if (la(1) != MINUS && la(1) != PLUS && la(1) != TILDE)
			return collate();
		FunctionCallContext2 unary = alternative(FunctionCallContext2::new);
		unaryOperator();
		unary();
		exitRule();
		return unary;
	}

	private void unaryOperator() {
		// The operator token gets its own EndMarkerContext node inside the unary node.
		enter(new EndMarkerContext(_ctx, getState()));
		matched();
		exitRule();
	}

	/** expr COLLATE name */
	private ExpressionContext collate() {
		ExpressionContext left = primary();
		// COLLATE is postfix and repeatable: "a COLLATE x COLLATE y" nests twice.
		while (la(1) == K_COLLATE) {
			ExpressionContext ctx = around(left, ParenthesizedContext2::new);
			matched();
			name(new SuffixContext(_ctx, getState()), "a collation name");
			exitRule();
			left = ctx;
		}
		return left;
	}

	private ExpressionContext primary() {
		int type = la(1);
		ExpressionContext ctx;
		switch (type) {
			case NUMERIC_LITERAL: case STRING_LITERAL: case BLOB_LITERAL: case K_NULL:
			case K_CURRENT_TIME: case K_CURRENT_DATE: case K_CURRENT_TIMESTAMP:
				// A literal token is wrapped in a CastContext2 node inside the alternative node; a
				// bind parameter below is a bare token of its alternative.
				ctx = alternative(ReturnStatementContext2::new);
				enter(new CastContext2(_ctx, getState()));
				matched();
				exitRule();
				break;
			case BIND_PARAMETER:
				ctx = alternative(LiteralContext2::new);
				matched();
				break;
			case OPEN_PAR:
				// Two tokens of lookahead tell "(SELECT ...)" apart from "(a + b)".
				if (la(2) == K_SELECT || la(2) == K_VALUES || la(2) == K_WITH) {
					ctx = alternative(SubqueryContext::new);
					subquery();
				} else {
					ctx = alternative(UnaryContext::new);
					matched();
					expr();
					match(CLOSE_PAR, "')'");
				}
				break;
			case K_NOT: case K_EXISTS:
				ctx = alternative(SubqueryContext::new);
				// The NOT in front of EXISTS is optional here; EXISTS must follow.
				optional(K_NOT);
				match(K_EXISTS, "EXISTS");
				subquery();
				break;
			case K_CASE:
				ctx = alternative(ConditionalContext::new);
				matched();
				// A base expression is read only when WHEN does not follow CASE directly. At least
				// one WHEN ... THEN pair is required.
				if (la(1) != K_WHEN)
					expr();
				do {
					match(K_WHEN, "WHEN");
					expr();
					match(K_THEN, "THEN");
					expr();
				} while (la(1) == K_WHEN);
				if (optional(K_ELSE))
					expr();
				match(K_END, "END");
				break;
			case K_CAST:
				ctx = alternative(ConditionalContext::new);
				matched();
				match(OPEN_PAR, "'('");
				expr();
				match(K_AS, "AS");
				// For "CAST(x AS VARCHAR(10))", VARCHAR is the type name and balanced consumes
				// "(10)", stopping at the ')' that closes CAST.
				nameToken("a type name");
				balanced();
				match(CLOSE_PAR, "')'");
				break;
			case K_RAISE:
				ctx = alternative(ParenthesizedContext::new);
				enter(new SelectStatementContext(_ctx, getState()));
				matched();
				match(OPEN_PAR, "'('");
				// The arguments of RAISE are kept as raw tokens, not parsed as expressions.
				balanced();
				match(CLOSE_PAR, "')'");
				exitRule();
				break;
			default:
				// isName accepts every keyword, so reserved ones are refused here; a keyword that
				// is not reserved, such as KEY, can name a column.
				if (!isName(type) || RESERVED.contains(type))
					throw syntaxError("an expression");
				// A name followed by '(' is a function call.
				if (la(2) == OPEN_PAR) {
					ctx = alternative(AssignmentContext2::new);
					functionCall();
				} else {
					ctx = alternative(DeclarationContext::new);
					columnReference();
				}
		}
		// Closes the alternative opened in whichever case ran; each case opens exactly one.
		exitRule();
		return ctx;
	}

	/** name ( [ [ DISTINCT ] exprs | * ] ) */
	private void functionCall() {
		name(new ColumnTypeContext(_ctx, getState()), "a function name");
		matched();
		// Accepts "count(*)", "f()" and "f(DISTINCT x)".
		if (!optional(STAR) && la(1) != CLOSE_PAR) {
			optional(K_DISTINCT);
			expressionList();
		}
		match(CLOSE_PAR, "')'");
	}

	/** [ [ database . ] table . ] column */
	private void columnReference() {
		// "db.t.c" is recognised by dots at positions 2 and 4, which assumes each name is a single
		// token.
		if (la(2) == DOT && la(4) == DOT) {
			name(new TypeContext(_ctx, getState()), "a database name");
			matched();
		}
		if (la(2) == DOT) {
			name(new TypeNameContext(_ctx, getState()), "a table name");
			matched();
		}
		name(new PrimaryContext(_ctx, getState()), "a column name");
	}

	private void subquery() {
		match(OPEN_PAR, "'('");
		selectStatement();
		match(CLOSE_PAR, "')'");
	}

	private void expressionList() {
		enter(new ExpressionListContext(_ctx, getState()));
		do
			expr();
		while (optional(COMMA));
		exitRule();
	}

	/** Tokens up to the closing parenthesis, which is left in place. */
	private void balanced() {
		int depth = 0;
		// Stops at end of input as well; nested parentheses are counted, so inner ')' tokens are
		// consumed.
		while (la(1) != Token.EOF && (la(1) != CLOSE_PAR || depth > 0)) {
			int type = matched().getType();
			depth += type == OPEN_PAR ? 1 : type == CLOSE_PAR ? -1 : 0;
		}
	}

	/** Operands joined by one operator, all children of one node: a OR b OR c. */
	private ExpressionContext list(Supplier<ExpressionContext> operand, int operator,
			Function<ExpressionContext, ExpressionContext> label) {
		// The node is created only when the operator follows. "a OR b OR c" gives one node whose
		// children are a, OR, b, OR and c.
		ExpressionContext left = operand.get();
		if (la(1) != operator)
			return left;
		ExpressionContext ctx = around(left, label);
		while (optional(operator))
			operand.get();
		exitRule();
		return ctx;
	}

	/** Left-associative binary operators of one precedence: (a + b) - c. */
	private ExpressionContext binary(Supplier<ExpressionContext> operand,
			Function<ExpressionContext, ExpressionContext> label, int... operators) {
		ExpressionContext left = operand.get();
		// "a + b - c" first wraps a, reads b and closes (a + b), then wraps that and reads c.
		while (Arrays.stream(operators).anyMatch(op -> op == la(1))) {
			ExpressionContext ctx = around(left, label);
			matched();
			operand.get();
			exitRule();
			left = ctx;
		}
		return left;
	}

	//--------------------------------------------------------------------------
	// Names and tree building

	/** A name rule holding an any-name. */
	private <T extends ParserRuleContext> T name(T ctx, String expected) {
		// The name node holds a TermContext, which holds the token or the nested term.
		enter(ctx);
		term(expected);
		exitRule();
		return ctx;
	}

	/** any-name: an identifier, keyword or string, or an any-name in parentheses. */
	private void term(String expected) {
		enter(new TermContext(_ctx, getState()));
		if (optional(OPEN_PAR)) {
			// Recurses for a parenthesized name, so "((t))" gives nested terms.
			term(expected);
			match(CLOSE_PAR, "')'");
		} else {
			nameToken(expected);
		}
		exitRule();
	}

	private void nameToken(String expected) {
		if (!isName(la(1)))
			throw syntaxError(expected);
		matched();
	}

	private static boolean isName(int type) {
		// Any keyword, VALIDATE included, and any string literal count as a name.
		return type == IDENTIFIER || type == STRING_LITERAL || (type >= K_ABORT && type < K_ABORT + KEYWORDS.length) || type == K_VALIDATE;
	}

	/** Starts a labelled alternative of expr as the next child of the current node. */
	private <T extends ExpressionContext> T alternative(Function<ExpressionContext, T> label) {
		// The base ExpressionContext is handed to the labelled subclass constructor, and the
		// result is entered as the next child of the current node.
		return enter(label.apply(new ExpressionContext(_ctx, getState())));
	}

	/** Starts a labelled alternative whose first operand is the node just parsed. */
	private <T extends ExpressionContext> T around(ExpressionContext left, Function<ExpressionContext, T> label) {
		// Requires left to be the last child of _ctx, which holds because it was just parsed and
		// closed. left is moved under the new node, whose start is set to left's start.
		T ctx = label.apply(new ExpressionContext(_ctx, getState()));
		_ctx.removeLastChild();
		_ctx.addChild(ctx);
		ctx.addChild(left);
		left.setParent(ctx);
		ctx.start = left.start;
		// Sets _ctx directly without enterRule, so the start set above is kept; the caller's
		// exitRule then closes the node and returns to its parent.
		_ctx = ctx;
		return ctx;
	}

	private <T extends ParserRuleContext> T enter(T ctx) {
		enterRule(ctx, getState(), ctx.getRuleIndex());
		return ctx;
	}

	private int la(int i) {
		return _input.LA(i);
	}

	private Token matched() {
		// reportMatch ends any error state in the handler before the token is consumed into the
		// current node.
		_errHandler.reportMatch(this);
		return consume();
	}

	private boolean optional(int type) {
		if (la(1) != type)
			return false;
		matched();
		return true;
	}

	private Token match(int type, String expected) {
		if (la(1) != type)
			throw syntaxError(expected);
		return matched();
	}

	/** Reports a syntax error at the next token and gives the exception that abandons the statement. */
	private RuntimeException syntaxError(String expected) {
		// The message names the offending token or the end of input, for example "syntax error at
		// 'FROM', expected an expression".
		Token offending = _input.LT(1);
		String message = "syntax error at "
				+ (offending.getType() == Token.EOF ? "end of input" : "'" + offending.getText() + "'")
				+ ", expected " + expected;
		// A rule that has not yet read a token has no start, so the offending token is used
		// instead.
		Token start = _ctx.getStart() != null ? _ctx.getStart() : offending;
		_errHandler.reportError(this, new NoViableAltException(this, _input, start, offending, null, _ctx) {
			@Override
			public String getMessage() {
				return message;
			}
		});
		// The exception is returned, not thrown, so each call site can write "throw
		// syntaxError(...)".
		return new Abandoned();
	}

	/** Unwinds the statement being parsed once its syntax error is reported. */
	private static class Abandoned extends RuntimeException {
		Abandoned() {
			// Suppression and the stack trace are turned off, so this exception only unwinds to
			// statement.
			super(null, null, false, false);
		}
	}

	@Override
	@Deprecated
	public String[] getTokenNames() {
		// Indexed by token type from 0 to K_VALIDATE. Type 0 has no name and prints as "0"; EOF,
		// which is -1, has no entry.
		String[] names = new String[K_VALIDATE + 1];
		for (int i = 0; i < names.length; i++)
			names[i] = SqlLexer.typeName(i);
		return names;
	}

	@Override
	public String[] getRuleNames() {
		return new String[0];
	}

	@Override
	public String getGrammarFileName() {
		return "Sql";
	}

	@Override
	public ATN getATN() {
		return null;
	}
}
