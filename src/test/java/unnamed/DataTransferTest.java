/*
 * Runs copy, export and sync jobs of MongoDocumentOperations against one server filled once with
 * five documents whose _id and i run from 1 to 5. Each job reports to a ParentOperation whose UI
 * work is queued into uiThread; run starts the job, hands its returned value to track, then
 * executes the queued work on the test thread until the entry stops running, so every assertion
 * sees the finished state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * Copying a collection and exporting a query result to a file through the controller, reported to
 * an operations entry as the main window starts them.
 */
class DataTransferTest {
	private static StandInMongoServer server;
	private static final MongoDocumentService service = new MongoDocumentService();
	/**
	 * Shared by all tests; the copy and sync tests write only to other databases or collections,
	 * so test.numbers keeps its five documents for the export.
	 */
	private static ServerConnection connection;
	private static final DocsViewController controller = new MongoDocumentOperations(null);

	@BeforeAll
	static void fill() throws Exception {
		server = StandInMongoServer.start(0);
		connection = service.openDocument(TestSupport.connectionTo("test", server.getPort()));
		for (int i = 1; i <= 5; i++) {
			db("test").getCollection("numbers").insert(new BasicDBObject("_id", i).append("i", i));
		}
	}

	@AfterAll
	static void stop() {
		service.close(connection);
		server.stop();
	}

	private static DB db(String name) {
		return ((MongoClient) connection.getClient()).getDB(name);
	}

	/**
	 * JUnit builds a new instance for each test method, so each test starts with an empty queue.
	 */
	private final BlockingQueue<Runnable> uiThread = new LinkedBlockingQueue<>();

	/** An operations entry whose UI thread is the test thread. */
	private ParentOperation entry() {
		return new ParentOperation(null, null, null, null, "job", new String[0], uiThread::add, null);
	}

	/** Starts the job on the entry and runs the UI work until the entry ends. */
	private ParentOperation run(ParentOperation operation, Function<ParentOperation, Integer> job) throws InterruptedException {
		operation.track(job.apply(operation));
		while (operation.isRunning()) {
			// Ten seconds with no queued work fails the test with "no answer" instead of letting
			// it hang.
			Runnable work = uiThread.poll(10, TimeUnit.SECONDS);
			assertNotNull(work, "no answer");
			work.run();
		}
		return operation;
	}

	@Test
	void copiesACollectionIntoAnotherDatabase() throws Exception {
		ParentOperation copy = run(entry(), operation -> controller.copyCollectionData(connection, "test", "numbers", operation,
				connection, "backup", "numbers", DuplicateHandling.OVERWRITE_EXISTING, false, null, false));
		assertEquals("5 document(s) copied.", copy.getMessage());
		assertEquals(ParentOperation.State.FINISHED, copy.getState());
		assertEquals(5, db("backup").getCollection("numbers").count());
	}

	@Test
	void exportsAQueryResultToAJsonFile(@TempDir Path folder) throws Exception {
		Path file = folder.resolve("numbers.json");
		// The query keeps i of 4 and 5, the projection drops _id and the sort is descending, so
		// the file holds the document with 5 before the one with 4.
		ParentOperation export = run(entry(), operation -> controller.exportToFile(connection, "test", "numbers", operation, file.toString(),
				ExportFormat.JSON_SHELL, new ExportSettings(false), "{i: {$gt: 3}}", "{_id: 0}", "{i: -1}", 0, 0));
		// The entry's message is passed as the failure text so an export error shows up in the
		// report.
		assertEquals(ParentOperation.State.FINISHED, export.getState(), export.getMessage());
		assertEquals("2 document(s) exported.", export.getMessage());
		assertEquals("{ \n    \"i\" : NumberInt(5)\n}\n{ \n    \"i\" : NumberInt(4)\n}\n", Files.readString(file));
	}

	@Test
	void synchronizesFromTheTargetIntoTheSource() throws Exception {
		db("test").getCollection("left").insert(new BasicDBObject("_id", 1).append("v", "old"), new BasicDBObject("_id", 3));
		db("test").getCollection("right").insert(new BasicDBObject("_id", 1).append("v", "new"));
		DocumentPair pair = new DocumentPair();
		pair.sourceId = 1;
		pair.targetId = 1;
		pair.checked = true;
		SyncModel model = new SyncModel();
		// Overrides getSyncModel so this entry supplies an empty SyncModel to the sync job.
		ParentOperation compareTab = new ParentOperation(null, null, null, null, "sync", new String[0], uiThread::add, null) {
			@Override
			public SyncModel getSyncModel() {
				return model;
			}
		};
		// List.of(3) names the id present only in left, and CopyDirection.TARGET makes right the
		// side that is copied from.
		ParentOperation sync = run(compareTab, operation -> controller.transferAll(List.of(pair), List.of(3), CopyDirection.TARGET,
				true, connection, "test", "left", connection, "test", "right", operation, false, false));
		assertEquals(ParentOperation.State.FINISHED, sync.getState());
		// the target's document replaces the source's, and the source-only document is removed
		assertEquals(List.of(new BasicDBObject("_id", 1).append("v", "new")), db("test").getCollection("left").find().toArray());
		assertEquals(List.of(new BasicDBObject("_id", 1).append("v", "new")), db("test").getCollection("right").find().toArray());
	}
}
