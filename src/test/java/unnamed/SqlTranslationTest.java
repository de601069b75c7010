/*
 * Turns SQL text into MongoDB find commands through StatementParser. It checks the command string,
 * the filter documents, and the errors for unsupported or broken statements, then runs one
 * translation against a StandInMongoServer through the driver. Every helper goes through
 * findStatementAtCursor, which picks the statement around a character offset.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * SQL text through StatementParser and the translators into the find command the SQL tab runs.
 */
class SqlTranslationTest {

	private static FindQuery select(String sql) {
		// Cursor 0 picks the first statement; the cast fails the test if that statement is not
		// translated to a FindQuery.
		return (FindQuery) StatementParser.findStatementAtCursor(sql, 0);
	}

	private static String filter(String condition) {
		return select("SELECT * FROM t WHERE " + condition).getQuery().toString();
	}

	@Test
	void selectBecomesFindWithProjectionSortSkipAndLimit() {
		// Selected columns become a projection with _id excluded, DESC becomes -1, OFFSET becomes
		// skip and LIMIT becomes limit, written in find, sort, skip, limit order.
		assertEquals("db.coll.find(\n"
				+ "    { \"a\" : { \"$eq\" : NumberInt(1) } },\n"
				+ "    { \"a\" : NumberInt(1), \"b.c\" : NumberInt(1), \"_id\" : NumberInt(0) }\n"
				+ ")\n.sort({ \"a\" : NumberInt(-1), \"b\" : NumberInt(1) })\n.skip(5)\n.limit(10);",
				select("SELECT a, \"b.c\" FROM coll WHERE a = 1 ORDER BY a DESC, b LIMIT 10 OFFSET 5").toCommandString());
		// LIMIT skip, count
		assertEquals("db[\"my coll\"].find()\n.skip(5)\n.limit(10);", select("SELECT * FROM \"my coll\" LIMIT 5, 10").toCommandString());
	}

	@Test
	void whereConditionsBecomeFilters() {
		// a list of AND-ed conditions on distinct fields is one document
		assertEquals("{ \"a\" : { \"$eq\" : NumberInt(1) }, \"b\" : { \"$ne\" : \"it's\" }, \"c\" : { \"$gte\" : -2.5 } }",
				filter("a = 1 AND b <> 'it''s' AND c >= -2.5"));
		// Two conditions on a cannot share one document, so they go under $and; NOT becomes a
		// one-element $nor.
		assertEquals("{ \"$or\" : [ { \"$and\" : [ { \"a\" : { \"$gt\" : NumberInt(1) } }, { \"a\" : { \"$lt\" : NumberInt(5) } } ] }, "
				+ "{ \"$nor\" : [ { \"b\" : { \"$eq\" : NumberInt(2) } } ] } ] }",
				filter("(a > 1 AND a < 5) OR NOT b = 2"));
		// LIKE patterns become anchored regexes: _ turns into . and % into .*, while the escaped %
		// stays a literal \%. LIKE adds the i flag, GLOB (with * as .*) has none, and NOT wraps
		// the regex in $not.
		assertEquals("{ \"a\" : /^x..*$/is, \"b\" : { \"$not\" : /^5\\%.*$/is }, \"c\" : /^A.*$/s }",
				filter("a LIKE 'x_%' AND b NOT LIKE '5!%%' ESCAPE '!' AND c GLOB 'A*'"));
		// BETWEEN gives inclusive $gte and $lte on one field, and NOT BETWEEN wraps that pair in
		// $not.
		assertEquals("{ \"a\" : { \"$gte\" : NumberInt(1), \"$lte\" : NumberInt(5) }, "
				+ "\"b\" : { \"$not\" : { \"$gte\" : NumberInt(1), \"$lte\" : NumberInt(5) } } }",
				filter("a BETWEEN 1 AND 5 AND b NOT BETWEEN 1 AND 5"));
		// NOT IN becomes a $nor around an $in, kept beside the positive condition in the same
		// document.
		assertEquals("{ \"a\" : { \"$in\" : [ NumberInt(1), \"x\" ] }, \"$nor\" : [ { \"b\" : { \"$in\" : [ NumberInt(2) ] } } ] }",
				filter("a IN (1, 'x') AND b NOT IN (2)"));
		// IS NULL matches null directly, IS NOT NULL gives $ne null, and ISNULL gives $eq null.
		assertEquals("{ \"a\" : null, \"b\" : { \"$ne\" : null }, \"c\" : { \"$eq\" : null } }",
				filter("a IS NULL AND b IS NOT NULL AND c ISNULL"));
		// DATE() becomes a UTC ISODate at midnight, and CURRENT_DATE becomes the start of the
		// current UTC day, which the expected string computes the same way.
		assertEquals("{ \"d\" : { \"$gt\" : ISODate(\"2020-01-01T00:00:00.000Z\") }, \"e\" : { \"$lt\" : ISODate(\""
				+ DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay() + "\") } }",
				filter("d > DATE('2020-01-01') AND e < CURRENT_DATE"));
	}

	@Test
	void statementAtCursorRejectedStatementsAndSyntaxErrors() {
		String text = "SELECT * FROM a;\nDELETE FROM t WHERE x = 1;\nSELECT b FROM t GROUP BY b;\nSELECT * FROM c\n  WHERE x =";
		assertEquals("db.a.find();", StatementParser.findStatementAtCursor(text, 3).toCommandString());
		assertEquals("line 1:0 DELETE statements are not supported",
				assertThrows(QueryError.class, () -> StatementParser.findStatementAtCursor(text, 20).toJsonCommand()).getMessage());
		assertEquals("line 1:0 GROUP BY clause not supported",
				assertThrows(QueryError.class, () -> StatementParser.findStatementAtCursor(text, 50).toJsonCommand()).getMessage());
		// the error in the last statement is placed in the whole text
		ParsedStatement broken = StatementParser.findStatementAtCursor(text, text.length());
		// A statement with a syntax error comes back as SqlParseError instead of throwing at once.
		assertInstanceOf(SqlParseError.class, broken);
		assertEquals("line 5:11 syntax error at end of input, expected an expression",
				assertThrows(QueryError.class, broken::toJsonCommand).getMessage());
	}

	@Test
	void translatedQueryRunsThroughTheDriver() throws Exception {
		StandInMongoServer server = StandInMongoServer.start(0);
		try (MongoClient client = new MongoClient("127.0.0.1", server.getPort())) {
			DBCollection coll = client.getDB("test").getCollection("people");
			// The six documents alternate names Bob1, Ann2, ... Bob5, Ann6, each with age ten
			// times its _id.
			for (int i = 1; i <= 6; i++)
				coll.insert(new BasicDBObject("_id", i).append("name", i % 2 == 0 ? "Ann" + i : "Bob" + i).append("age", 10 * i));

			// NOT BETWEEN drops age 30, NOT IN drops Bob5, and the case-insensitive LIKE '%n%'
			// keeps only the Ann names, leaving ages 20, 40 and 60; age = -1 adds nothing. Sorted
			// descending, skipping one drops 60, and the limit of two keeps 40 and 20.
			FindQuery query = select("SELECT name, age FROM people WHERE NOT age BETWEEN 25 AND 35 AND name NOT IN ('Bob5')"
					+ " AND name LIKE '%n%' OR age = -1 ORDER BY age DESC LIMIT 2 OFFSET 1");
			// The command string is parsed back into calls, taken by position as find, sort, skip
			// and limit, the order toCommandString writes them in.
			CollectionCall command = FindQuery.parseToCommand(query.toCommandString(), null);
			List<MethodCall> calls = command.getCalls();
			DBCursor cursor = client.getDB("test").getCollection(command.getCollectionName())
					.find((DBObject) calls.get(0).getArguments().get(0), (DBObject) calls.get(0).getArguments().get(1))
					.sort((DBObject) calls.get(1).getArguments().get(0))
					.skip(((Number) calls.get(2).getArguments().get(0)).intValue())
					.limit(((Number) calls.get(3).getArguments().get(0)).intValue());
			List<String> found = new ArrayList<>();
			cursor.forEach(doc -> found.add(doc.toString()));
			assertEquals(List.of("{\"name\": \"Ann4\", \"age\": 40}", "{\"name\": \"Ann2\", \"age\": 20}"), found);
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			server.stop();
		}
	}
}
