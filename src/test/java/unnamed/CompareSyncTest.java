/*
 * Each test writes its own collections into database test and compares them over one connection
 * that serves as both source and target. compare runs a ComparisonTask through run, turns its
 * listener into a future that onFinish completes and onMessage fails, and returns the outcome as a
 * loaded DiffResult, so any message the task reports fails the test. The last test goes through
 * ComparePanel instead, waiting until its controller stops and its table shows the expected number
 * of rows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * Comparing two collections and synchronizing a difference, begun behind the licence gate: the
 * comparison engine and the compare tab's panel are called directly.
 */
class CompareSyncTest {
	private static StandInMongoServer server;
	private static final MongoDocumentService service = new MongoDocumentService();
	private static ServerConnection connection;

	@BeforeAll
	static void start() throws Exception {
		server = StandInMongoServer.start(0);
		connection = service.openDocument(connectionTo("test", server.getPort()));
	}

	@AfterAll
	static void stop() {
		service.close(connection);
		server.stop();
	}

	private static DB db() {
		return ((MongoClient) connection.getClient()).getDB("test");
	}

	private static ComparisonConfig config(String source, String target) {
		// Both sides match on _id and compare all fields, with empty match, ignored and compared
		// field lists; tests change these settings after building it.
		return new ComparisonConfig(new CollectionRef(null, "test", source, "_id"), new CollectionRef(null, "test", target, "_id"), true,
				new FieldList(), CompareMode.ALL_FIELDS, new FieldList(), new FieldList());
	}

	private static DiffResult compare(ComparisonConfig config) throws Exception {
		// The future settles once; when onMessage failed it, get below rethrows the AssertionError
		// wrapped in an ExecutionException.
		CompletableFuture<TaskResult> finished = new CompletableFuture<>();
		ComparisonTask task = new ComparisonTask(config, connection, connection);
		task.addListener(new PollListener() {
			public void onStart() {
			}

			public void onProgress(int done, int total) {
			}

			public void onMessage(String message) {
				finished.completeExceptionally(new AssertionError(message));
			}

			public void onFinish(TaskResult result, boolean canUndo) {
				finished.complete(result);
			}
		});
		// run is called directly, not on an executor; get then waits for whichever callback fires.
		task.run();
		DiffResult result = new DiffResult(finished.get());
		// The result is loaded before it is returned, so callers read the entry lists directly.
		result.load();
		return result;
	}

	private static FieldList fields(String... names) {
		FieldList fields = new FieldList();
		for (String name : names) {
			fields.add(new FieldMapping(name, FieldType.ABSOLUTE_PATH));
		}
		return fields;
	}

	@Test
	void comparesTwoCollectionsOnId() throws Exception {
		db().getCollection("left").insert(List.of(new BasicDBObject("_id", 1).append("v", "a"), new BasicDBObject("_id", 2).append("v", "b"),
				new BasicDBObject("_id", 3).append("v", "c")));
		db().getCollection("right").insert(List.of(new BasicDBObject("_id", 1).append("v", "a"), new BasicDBObject("_id", 2).append("v", "B"),
				new BasicDBObject("_id", 4).append("v", "d")));

		DiffResult result = compare(config("left", "right"));

		// _id 1 is equal on both sides, _id 2 differs in v (b against B), 3 is only in left and 4
		// only in right.
		assertEquals(1, result.getDifferingEntries().size());
		assertEquals("test.left/2", result.getDifferingEntries().get(0).describeSource());
		assertEquals("test.right/2", result.getDifferingEntries().get(0).describeTarget());
		assertEquals(3, result.getSourceOnlyEntries().get(0).getSourceValue());
		assertEquals(List.of(4), List.of(result.getTargetOnlyEntries().get(0).getTargetValue()));
		// Three entries are listed, one of each kind; the equal _id 1 is left out.
		assertEquals(3, result.getAllEntriesSorted().size());
	}

	@Test
	void matchesOnFieldsWithinTheFilterAndComparesTheChosenFields() throws Exception {
		db().getCollection("a").insert(List.of(new BasicDBObject("_id", 1).append("name", "ann").append("age", 30).append("city", "x"),
				new BasicDBObject("_id", 2).append("name", "bob").append("age", 40), new BasicDBObject("_id", 3).append("name", "cy").append("age", 5)));
		db().getCollection("b").insert(List.of(new BasicDBObject("_id", 11).append("name", "ann").append("age", 30).append("city", "y"),
				new BasicDBObject("_id", 12).append("name", "bob").append("age", 41)));
		ComparisonConfig config = config("a", "b");
		// Documents match on name instead of _id, and the source filter drops cy, whose age of 5
		// is not above 10.
		config.setMatchOnId(false);
		config.setMatchFields(fields("name"));
		config.getSource().setFilter("{age: {$gt: 10}}");

		config.setCompareMode(CompareMode.IGNORE_FIELDS);
		// Ignoring _id and city leaves name and age: ann has 30 on both sides and bob 40 against
		// 41, so the one differing pair is source _id 2 and target _id 12.
		config.setIgnoredFields(fields("_id", "city"));
		DiffResult ignoring = compare(config);
		assertEquals(2, ignoring.getDifferingEntries().get(0).getSourceValue());
		assertEquals(12, ignoring.getDifferingEntries().get(0).getTargetValue());
		assertEquals(1, ignoring.getDifferingEntries().size());
		assertTrue(ignoring.getSourceOnlyEntries().isEmpty(), "cy is outside the source filter");
		assertTrue(ignoring.getTargetOnlyEntries().isEmpty());

		config.setCompareMode(CompareMode.SPECIFIC_FIELDS);
		// Comparing only city turns this around: ann differs with x against y, while bob, who has
		// no city on either side, is not listed as differing.
		config.setCompareFields(fields("city"));
		DiffResult specific = compare(config);
		assertEquals(1, specific.getDifferingEntries().size());
		assertEquals(1, specific.getDifferingEntries().get(0).getSourceValue());
	}

	@Test
	void copiesACheckedDifferenceToTheTargetAndComparesAnew() throws Exception {
		db().getCollection("src").insert(List.of(new BasicDBObject("_id", 1).append("v", "new"), new BasicDBObject("_id", 2)));
		db().getCollection("dst").insert(List.of(new BasicDBObject("_id", 1).append("v", "old"), new BasicDBObject("_id", 3)));
		Shell shell = new Shell(Display.getDefault());
		try {
			ComparePanel panel = new ComparePanel(shell, config("src", "dst"), "test", connection, connection, new MongoDocumentOperations(null));
			panel.controller.refresh();
			// Three rows are expected: differing _id 1, _id 2 only in src and _id 3 only in dst.
			waitFor(10, () -> !panel.controller.isRunning() && panel.resultView.list.getItemCount() == 3);
			for (TableItem item : panel.resultView.list.getItems()) {
				// Only the differing row is checked, so the sync copies _id 1 and leaves the
				// one-sided documents alone.
				item.setChecked(((DiffEntry) item.getData()).getDiffType() == SideFilter.DIFFERING);
			}

			// The listener is called directly with a null event, as a button press would call it.
			new SelectTargetListener(panel).widgetSelected(null);
			// After the sync the panel compares again; with _id 1 now equal, only the two
			// one-sided rows remain.
			waitFor(10, () -> !panel.controller.isRunning() && panel.resultView.list.getItemCount() == 2);

			assertEquals(new BasicDBObject("_id", 1).append("v", "new"), db().getCollection("dst").findOne(1));
			// dst keeps _id 1 and _id 3; _id 2 from src was not copied.
			assertEquals(2, db().getCollection("dst").count(), "the target-only document was not checked");
			// The copy only goes from src to dst: no document in src takes dst's old value.
			assertEquals(0, db().getCollection("src").count(new BasicDBObject("v", "old")));
		} finally {
			// Disposing the shell also disposes the panel built on it.
			shell.dispose();
		}
	}
}
