/*
 * Checks how scripts are split into ShellCommand objects and which of them are pulled out to run
 * through the driver as CollectionCall chains. It also checks which stay as text for the shell,
 * and how InvalidatingCallDetector makes everything after certain calls go to the shell. The last
 * test covers how ShellJsonParser reads the value syntax the shell prints. split builds a
 * CommandSplitter and a detector for each script. describe renders a command as its class name, a
 * "(shell)" mark, its text and, for pulled-out commands, the call it creates.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.json.JsonParseException;
import org.bson.types.BSONTimestamp;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

class ShellCommandModelTest {

	/**
	 * A new splitter and detector for every script, so no detector state carries over from one
	 * test script to the next.
	 */
	private static List<ShellCommand> split(String script) {
		return new CommandSplitter(null, new InvalidatingCallDetector()).split(new CommandRequest(script, false, r -> null));
	}

	private static String describe(ShellCommand command) {
		String kind = command.getClass().getSimpleName() + (command.isInterpretedInShell() ? "(shell)" : "");
		return kind + " " + command.getText() + (command instanceof PulledOutCommand ? " -> " + ((PulledOutCommand) command).createCall() : "");
	}

	@Test
	void splitsScriptAndPullsOutFindChain() {
		List<ShellCommand> commands = split("db.a.find({x:1}).limit(2); print(1)");
		// The semicolon ends the first command and stays in its text; print is not a collection
		// call, so it stays a plain command.
		assertEquals(2, commands.size());
		CollectionCall call = ((CollectionCommand) commands.get(0)).toCommand();
		assertEquals("a", call.getCollectionName());
		MethodCall find = (MethodCall) call.getMethodCalls().get(0);
		MethodCall limit = (MethodCall) call.getMethodCalls().get(1);
		assertEquals("find", find.getMethodName());
		assertEquals(new BasicDBObject("x", 1), find.getArguments().get(0));
		assertEquals(Arrays.asList("limit", 2), Arrays.asList(limit.getMethodName(), limit.getArguments().get(0)));
		assertEquals("db.a.find({x:1}).limit(2);", commands.get(0).getText());
		assertEquals("print(1)", commands.get(1).getText());
		assertFalse(commands.get(1) instanceof PulledOutCommand);
	}

	@Test
	void pullsOutAggregateAndEveryCollectionForm() {
		// getCollection with a dotted name and an options object still yields an aggregate call
		// whose arguments are the pipeline and the options.
		ShellCommand aggregate = split("db.getCollection('x.y').aggregate([{$match: {a: 1}}], {allowDiskUse: true}).pretty()").get(0);
		CollectionCall call = ((IntelliShellAggregateCommand) aggregate).createCall();
		assertEquals("x.y", call.getCollectionName());
		MethodCall first = (MethodCall) call.getMethodCalls().get(0);
		assertEquals("aggregate", first.getMethodName());
		assertEquals(new BasicDBObject("$match", new BasicDBObject("a", 1)), ((BasicDBList) first.getArguments().get(0)).get(0));
		assertEquals(new BasicDBObject("allowDiskUse", true), first.getArguments().get(1));

		// the shell text the SQL tab generates: quoted name, chain continued on the following lines
		List<ShellCommand> sql = split("db[\"my coll\"].find(\n    {a: {$gt: 1}},\n    {b: 1}\n)\n.sort({a: -1})\n.skip(5)\n.limit(10);");
		assertEquals(1, sql.size());
		CollectionCall find = ((CollectionCommand) sql.get(0)).toCommand();
		assertEquals("my coll", find.getCollectionName());
		// Shell syntax in the arguments comes back as JSON with quoted keys, with one entry per
		// chained method.
		assertEquals("[find[{\"a\": {\"$gt\": 1}}, {\"b\": 1}], sort[{\"a\": -1}], skip[5], limit[10]]", find.getCalls().toString());
		// db.fs.files is read as the collection fs.files.
		assertEquals("fs.files", ((CollectionCommand) split("db.fs.files.find()").get(0)).toCommand().getCollectionName());
	}

	@Test
	void leavesToTheShellWhatTheDriverCannotRun() {
		// Kept as shell commands: a find on a variable, a chain ending in count, getSiblingDB,
		// use, aggregate followed by limit, and insert.
		List<String> commands = split("var q = {x: 1}; db.a.find(q)\ndb.a.find().count()\ndb.getSiblingDB('o').a.find()\nuse test\n"
				+ "db.a.aggregate([]).limit(1)\ndb.a.insert({a: 1})").stream().map(ShellCommandModelTest::describe).collect(Collectors.toList());
		assertEquals(Arrays.asList("ShellCommand var q = {x: 1};", "ShellCommand db.a.find(q)", "ShellCommand db.a.find().count()",
				"ShellCommand db.getSiblingDB('o').a.find()", "ShellCommand use test", "ShellCommand db.a.aggregate([]).limit(1)",
				"ShellCommand db.a.insert({a: 1})"), commands);
	}

	@Test
	void endsStatementsLikeTheShell() {
		// Covers an if/else across lines and a function declaration with no semicolon. It also
		// covers semicolons inside a string, a regex and a template literal, an empty statement,
		// and a line comment after a division.
		List<String> texts = split("if (x)\n  print(1)\nelse print(2)\nfunction f() { return 1 }\nf()\n"
				+ "x = 'a;b' + /;/.source;; y = 4 / 2 // c;\nz = `t;${a}`")
				.stream().map(ShellCommand::getText).collect(Collectors.toList());
		assertEquals(Arrays.asList("if (x)\n  print(1)\nelse print(2)", "function f() { return 1 }", "f()", "x = 'a;b' + /;/.source;",
				"y = 4 / 2", "z = `t;${a}`"), texts);
		// A script holding only a comment gives no commands.
		assertTrue(split("  // nothing\n").isEmpty());
	}

	@Test
	void invalidatingCallSendsItAndLaterCommandsToTheShell() {
		// db.auth counts as invalidating, so it and every command after it go to the shell, even a
		// find the driver could run.
		List<String> commands = split("db.a.find()\ndb.auth('u', 'p')\ndb.a.find()").stream()
				.map(ShellCommandModelTest::describe).collect(Collectors.toList());
		assertEquals(Arrays.asList("CollectionCommand db.a.find() -> CollectionCall{collectionName='a', methodCalls=[find[]]}",
				"ShellCommand(shell) db.auth('u', 'p')", "ShellCommand(shell) db.a.find()"), commands);

		InvalidatingCallDetector detector = new InvalidatingCallDetector();
		// Detected for connect, new Mongo, getMongo, sh._adminCommand and logout, and also inside
		// a function body.
		for (String script : new String[]{"c = connect('h/db')", "x = new Mongo('h')", "db.getMongo().setReadPref('secondary')",
				"sh._adminCommand({})", "function f() { if (a) { db.runCommand({ping: 1}) } }", "db.logout()"})
			assertTrue(detector.containsInvalidatingCall(new CommandParser(script).parse().getParseTree()), script);
		// Not detected: db.getName, auth on another object, connect as a collection method, or a
		// function merely named connect.
		for (String script : new String[]{"db.a.find(); print(db.getName())", "x.auth('u')", "db.a.connect()", "function connect() {}"})
			assertFalse(detector.containsInvalidatingCall(new CommandParser(script).parse().getParseTree()), script);
	}

	@Test
	void readsValuesAsTheShellPrintsThem() {
		DBObject doc = (DBObject) new ShellJsonParser().parse("{\n  _id: ObjectId('5f0c8a3e2b1d4c5e6f7a8b9c'),\n  n: Long('5'),"
				+ " old: NumberLong(6),\n  i: Int32(3), d: Decimal128('1.5'), at: ISODate('2020-01-01T00:00:00.000Z'),\n"
				+ "  t: Timestamp({ t: 1, i: 2 }), b: Binary.createFromBase64('AQID', 0),\n  'a-b': \"Long('5') it's\", list: [1, 'x']\n}");
		assertEquals(new ObjectId("5f0c8a3e2b1d4c5e6f7a8b9c"), doc.get("_id"));
		// Long and NumberLong both give a Java long, while Int32 gives an int.
		assertEquals(5L, doc.get("n"));
		assertEquals(6L, doc.get("old"));
		assertEquals(3, doc.get("i"));
		assertEquals(Decimal128.parse("1.5"), doc.get("d"));
		assertEquals(new Date(1577836800000L), doc.get("at"));
		assertEquals(new BSONTimestamp(1, 2), doc.get("t"));
		assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) doc.get("b"));
		// Text that looks like Long('5') inside a string stays a string.
		assertEquals("Long('5') it's", doc.get("a-b"));
		assertEquals(Arrays.asList(1, "x"), doc.get("list"));
		// A bare identifier and an arithmetic expression are both rejected with
		// JsonParseException.
		assertThrows(JsonParseException.class, () -> new ShellJsonParser().parse("{a: q}"));
		assertThrows(JsonParseException.class, () -> new ShellJsonParser().parse("1 + 2"));
	}
}
