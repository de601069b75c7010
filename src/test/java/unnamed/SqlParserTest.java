/*
 * Checks the context types, getters and child positions that the generated SQL grammar yields for
 * SELECT clauses, WHERE operators, other statements and syntax errors. The helpers narrow step by
 * step: parse builds the root with or without SqlErrorStrategy, statement takes the single
 * statement's inner node, and where digs the WHERE expression out of a SELECT built around a
 * condition. With the strategy a syntax error throws ParsedQuerySource carrying line, column and
 * message. Without it the parser recovers, leaving error nodes in the tree and unmatched text in
 * the root's error list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.junit.jupiter.api.Test;

/**
 * Parses SQL as StatementParser.createParser sets the parser up, and checks the tree that the
 * translators read.
 */
class SqlParserTest {

	private static RootContext parse(String sql, boolean withErrorStrategy) {
		SqlParser parser = new SqlParser(new CommonTokenStream(new SqlLexer(new ANTLRInputStream(sql))));
		// Dropping the console listener keeps expected syntax errors off standard error, so errors
		// surface only through the strategy's exception or in the tree.
		parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
		// The strategy is built with the SQL text. With false, ANTLR's default recovery stays in
		// place, which the second half of syntaxErrors needs.
		if (withErrorStrategy)
			parser.setErrorHandler(new SqlErrorStrategy(sql));
		return parser.getRoot();
	}

	/** The statement that the sql_stmt wrapper holds: its last child, as visiting it returns. */
	private static ParseTree statement(String sql) {
		// Uses the error strategy, so bad SQL fails the test through the exception instead of
		// giving an error node; more than one statement fails the size check.
		List<StatementContext> statements = parse(sql, true).getStatements();
		assertEquals(1, statements.size());
		return statements.get(0).getChild(statements.get(0).getChildCount() - 1);
	}

	private static ExpressionContext where(String condition) {
		// The condition is spliced after a fixed SELECT, so callers test only the expression
		// rules; the cast expects that SELECT to parse to ArgumentsContext2.
		ArgumentsContext2 select = (ArgumentsContext2) statement("SELECT * FROM t WHERE " + condition);
		return ((SelectCoreContext) select.getSelect(0)).getWhere().expr();
	}

	@Test
	void selectWithOrderByLimitAndOffset() {
		ArgumentsContext2 select = (ArgumentsContext2) statement(
				"SELECT a, \"b.c\" FROM coll WHERE a = 1 ORDER BY a DESC, b LIMIT 10 OFFSET 5");
		assertNull(select.getWith());
		assertEquals(1, select.getCompoundSelects().size());
		SingleTableSelectContext core = (SingleTableSelectContext) select.getSelect(0);
		assertNull(core.getJoin());
		assertNull(core.getGroupBy());
		assertNull(core.getKeywordDistinct());
		assertNotNull(core.getKeywordFrom());
		assertEquals(1, core.getTables().size());
		assertEquals("coll", core.getTable(0).tableName().getText());
		assertNull(core.getTable(0).tableAlias());
		List<ResultColumnContext> columns = core.getResultColumns().resultColumns();
		assertEquals(2, columns.size());
		// The quoted identifier keeps its double quotes in the token text, and the dot inside
		// stays part of one name instead of acting as a qualifier.
		assertEquals("\"b.c\"", ((DeclarationContext) columns.get(1).expr()).getPrimary().getChild(0).getText());
		assertInstanceOf(SequenceContext.class, core.getWhere().expr());

		// On the select, getLimit yields the ORDER BY keys and getWhere yields the LIMIT then
		// OFFSET expressions, so 10 comes before 5 in the order written.
		List<SortKeyContext> keys = select.getLimit().getSortKeys();
		assertEquals(2, keys.size());
		// Only the first key carries DESC; a key written without a direction has a null getDesc.
		assertNotNull(keys.get(0).getDesc());
		assertNull(keys.get(1).getDesc());
		assertEquals("10", select.getWhere().getExpression(0).getText());
		assertEquals("5", select.getWhere().getExpression(1).getText());

		ResultColumnContext star = ((SelectCoreContext) ((ArgumentsContext2) statement("select * from t")).getSelect(0))
				.getResultColumns().resultColumns().get(0);
		// A bare * column has neither an expression nor a table name.
		assertNull(star.expr());
		assertNull(star.tableName());
	}

	@Test
	void whereOperatorsBuildTheirAlternatives() {
		// OR binds looser than AND, AND looser than NOT, NOT looser than comparisons
		BinaryContext or = (BinaryContext) where("(a = 1 AND b <> 'x' AND c >= 2) OR NOT d < 3 OR e");
		// The three OR-ed terms form one flat node of three expressions, not a nested pair.
		assertEquals(3, or.getExpressions().size());
		// The parenthesised group comes back as a UnaryContext whose inner expression is the
		// three-operand AND.
		BinaryExpressionContext and = (BinaryExpressionContext) ((UnaryContext) or.getExpression(0)).getExpression();
		assertEquals(3, and.getOperands().size());
		// In a comparison node, child 0 is the left side, child 1 the operator token and child 2
		// the right side; the lookups here and the DATE call below rely on this.
		assertEquals("<>", and.getOperand(1).getChild(1).getText());
		assertEquals("'x'", ((ReturnStatementContext2) ((SequenceContext) and.getOperand(1)).getItem(1)).getCast().getStringLiteral().getText());
		// NOT before a comparison gives FunctionCallContext2; its name's terminator is the NOT
		// token and its expression is the whole d < 3.
		FunctionCallContext2 not = (FunctionCallContext2) or.getExpression(1);
		assertNotNull(not.getName().getTerminator());
		assertEquals("<", not.getExpression().getChild(1).getText());

		// LIKE, GLOB and REGEXP share BetweenContext and are told apart by which keyword getters
		// are set: this NOT LIKE ... ESCAPE form sets A, E and F, GLOB sets B and REGEXP sets C.
		// The three expressions are the operand, the pattern and the escape.
		BetweenContext like = (BetweenContext) where("a NOT LIKE 'x%' ESCAPE '!'");
		assertNotNull(like.getKeywordA());
		assertNotNull(like.getKeywordE());
		assertNotNull(like.getKeywordF());
		assertEquals(3, like.getExpressions().size());
		assertNotNull(((BetweenContext) where("a GLOB 'x*'")).getKeywordB());
		assertNotNull(((BetweenContext) where("a REGEXP 'x'")).getKeywordC());

		// NOT BETWEEN holds its NOT as the terminator; the three operands are a, 1 and 5.
		BinaryOpContext between = (BinaryOpContext) where("a NOT BETWEEN 1 AND 5");
		assertNotNull(between.getTerminator());
		assertEquals(3, between.getOperands().size());

		// Without NOT the terminator is null; a value list sits under getName, while a subquery
		// leaves getName null.
		FunctionCallContext3 in = (FunctionCallContext3) where("a IN (1, 2, 3)");
		assertNull(in.getTerminator());
		assertEquals("a", in.getTarget().getText());
		assertEquals(3, in.getName().getExpressions().size());
		assertNull(((FunctionCallContext3) where("a NOT IN (SELECT b FROM u)")).getName());

		// IS NOT NULL gives IndexContext, with NOT in the terminator and NULL as index 1; the
		// one-word ISNULL and the NOT NULL suffix both give CastContext, marked by different
		// keyword getters.
		IndexContext is = (IndexContext) where("a IS NOT NULL");
		assertNotNull(is.getTerminator());
		assertNotNull(((ReturnStatementContext2) is.getIndex(1)).getCast().getNullLiteral());
		assertNotNull(((CastContext) where("a ISNULL")).getKeywordA());
		assertNotNull(((CastContext) where("a NOT NULL")).getKeywordC());

		// The function call is the right side of the comparison, child 2.
		AssignmentContext2 call = (AssignmentContext2) where("d = DATE('2020-01-01')").getChild(2);
		assertEquals("DATE", call.getOperand().getText());
		assertEquals(1, call.getName().getExpressions().size());
		// count(*) parses as a single node of four children.
		assertEquals(4, where("count(*)").getChildCount());
		// A dotted name is one DeclarationContext whose type name holds the qualifier t.
		DeclarationContext qualified = (DeclarationContext) where("t.a");
		assertEquals("t", qualified.getTypeName().getText());
	}

	@Test
	void otherStatementsParseToTheContextThatNamesThem() {
		// Each statement kind gets its own context class, so a type check alone tells them apart.
		assertInstanceOf(ParameterContext.class, statement("DELETE FROM t WHERE a = 1"));
		assertInstanceOf(IfStatementContext2.class, statement("UPDATE t SET a = 1"));
		assertInstanceOf(InsertReplaceContext.class, statement("INSERT INTO t VALUES (1)"));
		assertInstanceOf(FunctionDeclarationContext.class, statement("CREATE TABLE t (a int)"));
		assertInstanceOf(CallContext.class, statement("DROP TABLE t"));
		assertInstanceOf(ClassDeclarationContext.class, statement("CREATE TRIGGER r AFTER INSERT ON t BEGIN DELETE FROM u; END"));
		// With JOIN, the select core is a plain SelectCoreContext holding the join;
		// comma-separated tables instead stay a SingleTableSelectContext with two tables.
		SelectCoreContext join = (SelectCoreContext) ((ArgumentsContext2) statement("SELECT a FROM t JOIN u ON t.x = u.y")).getSelect(0);
		assertFalse(join instanceof SingleTableSelectContext);
		assertNotNull(join.getJoin());
		assertEquals(2, ((SingleTableSelectContext) ((ArgumentsContext2) statement("SELECT a FROM t, u")).getSelect(0)).getTables().size());
		assertNotNull(((SelectCoreContext) ((ArgumentsContext2) statement("SELECT a FROM t GROUP BY a")).getSelect(0)).getGroupBy());
		assertNotNull(((SelectCoreContext) ((ArgumentsContext2) statement("SELECT DISTINCT a FROM t")).getSelect(0)).getKeywordDistinct());
		// UNION keeps both selects as separate compound entries on one ArgumentsContext2.
		assertEquals(2, ((ArgumentsContext2) statement("SELECT a FROM t UNION SELECT b FROM u")).getCompoundSelects().size());
		assertNotNull(((ArgumentsContext2) statement("WITH c AS (SELECT 1) SELECT * FROM c")).getWith());

		// Semicolons split statements, and the last one needs none; the EXPLAIN and VALIDATE
		// prefixes are held by the statement wrapper, not the inner node.
		List<StatementContext> statements = parse("EXPLAIN SELECT a FROM t; VALIDATE DELETE FROM u;\n  DROP VIEW v", true).getStatements();
		assertEquals(3, statements.size());
		assertNotNull(statements.get(0).getExplain());
		assertNotNull(statements.get(1).getValidate());
		// Offsets count every character of the full text, newline and indent included. The first
		// statement with its semicolon ends at 23 and the second at 47; the newline is 48 and the
		// two spaces are 49 and 50, so DROP starts at 51. Stop indexes are inclusive, so the v is
		// 61.
		assertEquals(51, statements.get(2).getStart().getStartIndex());
		assertEquals(61, statements.get(2).getStop().getStopIndex());
	}

	@Test
	void syntaxErrors() {
		ParsedQuerySource error = assertThrows(ParsedQuerySource.class, () -> parse("SELECT a FROM t\nWHERE a =", true));
		// The line counts from the start of the text; column 9 is just past "WHERE a =", where
		// input ends.
		assertEquals(2, error.getStartLine());
		assertEquals("line 2:9 syntax error at end of input, expected an expression", error.getMessage());
		assertNotNull(error.getContext());
		// Extra identifiers after a column also throw, and no partial tree comes back.
		assertThrows(ParsedQuerySource.class, () -> parse("SELECT a b c FROM t", true));

		// Without the error strategy the broken statement is skipped and the next one still parses.
		RootContext root = parse("SELECT FROM WHERE x; SELECT b FROM u; #", false);
		assertEquals(2, root.getStatements().size());
		assertTrue(root.getStatements().get(0).getChild(root.getStatements().get(0).getChildCount() - 1) instanceof ErrorNode);
		// getText joins the token texts without the whitespace between them.
		assertEquals("SELECTbFROMu", root.getStatements().get(1).getText());
		assertEquals("#", root.getErrors().get(0).getSemicolon(0).getText());
	}
}
