/*
 * Runs the collection tab's query calls of MongoDocumentOperations against one server holding a
 * thousand documents with i from 1 to 1000. Each call returns a task id and later reports to a
 * Tab, whose UI work lands in a queue; Tab.await pumps that queue on the test thread until a
 * result or an error arrives, so results can be checked one after another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * The collection tab's query calls on the controller: find and its pages, findOne, count, explain,
 * parse errors and cancel.
 */
class QueryBackendTest {
	private static StandInMongoServer server;
	private static final MongoDocumentService service = new MongoDocumentService();
	private static ServerConnection connection;
	private static final DocsViewController controller = new MongoDocumentOperations(null);

	@BeforeAll
	static void fill() throws Exception {
		server = StandInMongoServer.start(0);
		connection = service.openDocument(TestSupport.connectionTo("test", server.getPort()));
		// The page assertions below expect the default order to follow this insertion order of i.
		DBCollection numbers = ((MongoClient) connection.getClient()).getDB("test").getCollection("numbers");
		for (int i = 1; i <= 1000; i++) {
			numbers.insert(new BasicDBObject("i", i));
		}
	}

	@AfterAll
	static void stop() {
		service.close(connection);
		server.stop();
	}

	/** A results tab whose UI thread is the test thread. */
	static class Tab implements ResultTab {
		final BlockingQueue<Runnable> uiThread = new LinkedBlockingQueue<>();
		/**
		 * Id of the task this tab waits for; isCurrentTask compares against it.
		 */
		int taskId;
		DbQuery result;
		String error;

		/** Runs the UI work until the task with this id has reported. */
		DbQuery await(int taskId) throws InterruptedException {
			// Setting the id after the call has returned makes isCurrentTask true for the task
			// just started.
			this.taskId = taskId;
			while (result == null && error == null) {
				Runnable work = uiThread.poll(10, TimeUnit.SECONDS);
				assertNotNull(work, "no answer");
				work.run();
			}
			// Any error, an abort included, fails the test here.
			assertNull(error);
			DbQuery answer = result;
			// The result is cleared so the next await waits for a new report instead of returning
			// this one again.
			result = null;
			return answer;
		}

		public void asyncExecOnUiThread(Runnable runnable) {
			uiThread.add(runnable);
		}

		public boolean isDisposed() {
			return false;
		}

		public boolean isCurrentTask(int taskId) {
			return this.taskId == taskId;
		}

		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}

		public void showResult(DbQuery result, boolean reverseOrder) {
			this.result = result;
		}

		public void showError(DbQuery result, String message) {
			error = message;
		}

		public void showError(String title, String message) {
			error = message;
		}

		public void showAborted(DbQuery result) {
			error = "aborted";
		}

		/**
		 * The remaining callbacks ignore their calls; the tests look only at results and errors.
		 */
		public void finishOperation() {
		}

		public void showWarning(String title, String message) {
		}

		public void showMessage(String title, String message) {
		}

		public void showSuccess(String title, String message) {
		}

		public void showCompletion(String title, String message, boolean silent) {
		}

		public void setStatus(String status, int progress) {
		}

		public void updateProgress(long processed, long total) {
		}

		public void updateState() {
		}

		public void refresh() {
		}

		public void refreshNode(Container node) {
		}

		public void revertField(Container node, Object oldValue, String message) {
		}

		public void restoreItem(Container node) {
		}

		public void updateField(Container node, ChangeType change) {
		}

		public void replaceDocument(Document oldDocument, Document newDocument) {
		}
	}

	private static List<Integer> values(DbQuery result) {
		List<Integer> values = new ArrayList<>();
		for (Document document : result.getResult().getDocuments()) {
			// Cast to Number so the check holds whichever numeric type i comes back as.
			values.add(((Number) document.getFieldValue("i")).intValue());
		}
		return values;
	}

	@Test
	void findShowsPagesForwardAndLast() throws Exception {
		Tab tab = new Tab();
		// The last argument picks the page: 0 starts at i = 1, 50 at i = 51, and -1 gives the last
		// page, which for 1000 documents at 50 per page starts at 951.
		DbQuery first = tab.await(controller.find(connection, "test", "numbers", tab, "{}", "", "", 0, 0, 50, 0));
		assertEquals(50, first.getResult().size());
		assertEquals(1, values(first).get(0));
		// the next page reads on from the cursor the first page left open
		DbQuery next = tab.await(controller.fetchMore(connection, "test", "numbers", first.getCursor(), 50, 100, 50, tab));
		assertEquals(List.of(51, 100), List.of(values(next).get(0), values(next).get(49)));
		assertEquals(51, values(tab.await(controller.find(connection, "test", "numbers", tab, "{}", "", "", 0, 0, 50, 50))).get(0));
		DbQuery last = tab.await(controller.find(connection, "test", "numbers", tab, "{}", "", "", 0, 0, 50, -1));
		assertEquals(List.of(951, 1000), List.of(values(last).get(0), values(last).get(49)));
		// Empty query text with the sort {i: -1} puts 1000 first.
		assertEquals(1000, values(tab.await(controller.find(connection, "test", "numbers", tab, "", "", "{i: -1}", 0, 0, 50, 0))).get(0));
	}

	@Test
	void countsMatchingDocuments() throws Exception {
		Tab tab = new Tab();
		List<Object> counts = new ArrayList<>();
		ResultCallback callback = (id, count, message) -> {
			assertEquals("", message);
			counts.add(count);
		};
		// Both counts run together and may report in either order, which containsAll ignores; i >
		// 990 leaves 991 to 1000, ten documents.
		controller.count(connection, "test", "numbers", tab, "{}", 0, 0, callback);
		controller.count(connection, "test", "numbers", tab, "{i: {$gt: 990}}", 0, 0, callback);
		while (counts.size() < 2) {
			tab.uiThread.poll(10, TimeUnit.SECONDS).run();
		}
		assertTrue(counts.containsAll(List.of(1000L, 10L)), counts.toString());
	}

	@Test
	void findOneAndExplain() throws Exception {
		Tab tab = new Tab();
		DbQuery one = tab.await(controller.findOne(connection, "test", "numbers", tab, "{i: {$gte: 500}}", ""));
		assertEquals(1, one.getResult().size());
		DbQuery plan = tab.await(controller.explainFind(connection, "test", "numbers", tab, "{i: {$gt: 990}}", "", "{i: -1}", 0, 0));
		assertEquals(ResultType.EXPLAIN_RESULT, plan.getResultType());
		assertEquals(1, plan.getResult().size());
	}

	@Test
	void parseErrorNamesFieldLineAndColumn() {
		Tab tab = new Tab();
		InputParseException e = assertThrows(InputParseException.class,
				() -> controller.find(connection, "test", "numbers", tab, "{}", "", "{i:", 0, 0, 50, 0));
		assertEquals(2, e.getContext());
		assertEquals(1, e.getLine());
		assertEquals(4, e.getColumn());
	}

	@Test
	void cancelStopsTheTaskOnce() {
		Tab tab = new Tab();
		int id = controller.find(connection, "test", "numbers", tab, "{}", "", "", 0, 0, 1000, 0);
		assertTrue(controller.cancelTask(id));
		// A second cancel of the same id reports that nothing was stopped.
		assertFalse(controller.cancelTask(id));
	}
}
