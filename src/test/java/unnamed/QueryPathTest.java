/*
 * Starts a StandInMongoServer once for the class and fills test.numbers with documents i = 1 to
 * 1000 through the legacy MongoClient. run then drives each document retriever on the test thread
 * and collects the one completed DbQuery. An abort or failure ends the test. The results are read
 * back as ints from field i and compared with lists made by range. The last test builds a
 * ParentOperation group with two children, using a direct executor, and checks how task ids, a
 * success and an error reach the group's callbacks.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * The query path below the controller: a retriever given a cursor with a skip, a query with every
 * part in shell syntax, and the operation entries the export and import listeners report to.
 */
class QueryPathTest {
	private static StandInMongoServer server;
	private static MongoClient client;

	@BeforeAll
	static void fill() {
		server = StandInMongoServer.start(0);
		// The client connects to whatever port getPort reports for the server started with port 0.
		client = new MongoClient("127.0.0.1", server.getPort());
		DBCollection numbers = client.getDB("test").getCollection("numbers");
		for (int i = 1; i <= 1000; i++) {
			numbers.insert(new BasicDBObject("i", i));
		}
	}

	@AfterAll
	static void stop() {
		client.close();
		server.stop();
	}

	/** Runs the retriever as the executor would and returns what it reported. */
	private static DbQuery run(DocumentRetriever retriever) {
		List<DbQuery> done = new ArrayList<>();
		retriever.setListener(new RetrievalListener() {
			public void onCompleted(DbQuery result) {
				done.add(result);
			}

			public void onAborted(DbQuery result) {
				fail("aborted");
			}

			public void onFailed(DbQuery result, String errorMessage, boolean wasAborted) {
				fail(errorMessage);
			}
		});
		retriever.run();
		assertEquals(1, done.size());
		return done.get(0);
	}

	/**
	 * Reads i as a Number and narrows it to int, so the comparison works whether the server hands
	 * back ints or longs.
	 */
	private static List<Integer> values(DbQuery result) {
		List<Integer> values = new ArrayList<>();
		for (Document document : result.getResult().getDocuments()) {
			values.add(((Number) document.getFieldValue("i")).intValue());
		}
		return values;
	}

	/**
	 * Both ends are included, and a negative step counts down: range(998, 994, -1) gives 998, 997,
	 * 996, 995, 994; step must not be 0.
	 */
	private static List<Integer> range(int from, int to, int step) {
		List<Integer> values = new ArrayList<>();
		for (int i = from; step > 0 ? i <= to : i >= to; i += step) {
			values.add(i);
		}
		return values;
	}

	@Test
	void aCursorGivenWithASkipKeepsIt() {
		// The cursor already skips 950 and the retriever is also given 950, so the result is
		// documents 951 to 1000 and the query reports itself finished.
		DbQuery skipped = run(new LimitedDocumentRetriever(client, "stand-in", "test", "numbers",
				client.getDB("test").getCollection("numbers").find().skip(950), 950, 950, 100, null));
		assertEquals(950, skipped.getSkip());
		assertEquals(range(951, 1000, 1), values(skipped));
		assertTrue(skipped.isFinished());
	}

	@Test
	void runsShellSyntaxFilterProjectionSortSkipAndLimit() {
		JsonParser parser = new JsonParser();
		// The filter i > 990 leaves 991 to 1000, and sorting i descending puts 1000 first. Skip 2
		// drops 1000 and 999, and limit 5 keeps 998 down to 994. The projection removes _id.
		DbQuery result = run(new PagedDocumentRetriever(client, "stand-in", "test", "numbers", parser.parse("{i: {$gt: 990}}"),
				parser.parse("{_id: 0, i: 1}"), parser.parse("{i: -1}"), 2, 5, 0, 50, 0, null));
		assertEquals(range(998, 994, -1), values(result));
		assertNull(result.getResult().getDocument(0).getField("_id"));
		assertTrue(result.isTailable());
	}

	@Test
	void groupFinishesWithItsEntries() {
		List<String> outcome = new ArrayList<>();
		Function<String, Void> ok = message -> {
			outcome.add("ok " + message);
			return null;
		};
		Function<String, Void> failed = message -> {
			outcome.add("failed " + message);
			return null;
		};
		// Only the group gets the ok and failed callbacks, and Runnable::run makes all work run on
		// the caller's thread; the children report through the group.
		ParentOperation group = new ParentOperation(null, null, ok, failed, "Export", new String[0], Runnable::run, null);
		ResultTab first = new ParentOperation(group, null, null, null, "a", new String[0], Runnable::run, null);
		ResultTab second = new ParentOperation(group, null, null, null, "b", new String[0], Runnable::run, null);
		// Task id 7 is set on the first child only, so the second must not claim it.
		first.setTaskId(7);
		assertTrue(first.isCurrentTask(7));
		assertFalse(second.isCurrentTask(7));

		first.showSuccess("Export Documents", "");
		group.end();
		// One child has succeeded and end has been called, but with the second child still open
		// the group has reported nothing.
		assertEquals(List.of(), outcome);
		second.showError("Export Documents", "Export cancelled");
		// When the last child ends with an error, the group's failed callback gets that child's
		// message, and the child keeps the FAILED state and the message.
		assertEquals(List.of("failed Export cancelled"), outcome);
		assertEquals(ParentOperation.State.FAILED, ((ParentOperation) second).getState());
		assertEquals("Export cancelled", ((ParentOperation) second).getMessage());
	}
}
