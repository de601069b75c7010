/*
 * One server and connection serve every test, with three documents a = 1, 2, 3 in test.c. The
 * first test runs a four-statement script and reads results off blocking queues in the order they
 * arrive, telling driver results from shell results by their type. The other two tests switch the
 * shared ShellSettings to a custom path and put bundled mode back in finally, so later tests do
 * not inherit it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * A shell tab's script run through CommandExecutor: find and aggregate chains pulled out to the
 * driver, the rest through the bundled mongosh (installed by npm from package.json).
 */
class CommandExecutorTest {
	private static StandInMongoServer server;
	private static final MongoDocumentService service = new MongoDocumentService();
	private static ServerConnection connection;

	@BeforeAll
	static void start() throws Exception {
		server = StandInMongoServer.start(0);
		connection = service.openDocument(TestSupport.connectionTo("test", server.getPort()));
		DB db = ((MongoClient) connection.getClient()).getDB("test");
		for (int i = 1; i <= 3; i++)
			db.getCollection("c").insert(new BasicDBObject("a", i));
	}

	@AfterAll
	static void stop() {
		service.close(connection);
		server.stop();
	}

	@Test
	void runsScriptThroughDriverAndShell() throws Exception {
		BlockingQueue<Object> parts = new LinkedBlockingQueue<>();
		AtomicInteger executed = new AtomicInteger();
		// Whatever the executor emits goes onto parts, and the fourth argument counts the calls
		// checked against executed below.
		CommandExecutor executor = new CommandExecutor(connection, "test", parts::add, executed::incrementAndGet, "1", null);
		try {
			executor.execute(new CommandRequest("db.c.find({a: 1});\ndb.c.aggregate([{$match: {a: {$gt: 1}}}, {$out: 'big'}]);\nprint(1+1);\ndb.c.countDocuments()",
					false, part -> {
						parts.add(part);
						return null;
					}));
			// The find is run through the driver: first its context naming collection c, then its
			// cursor result.
			assertEquals("c", ((PullOutContext) next(parts)).getCommand().toCommand().getCollectionName());
			assertPart("IntelliShellCursorResultPart{", parts);
			// The $out stage writes the two documents with a greater than 1 into big.
			assertEquals(2, ((MongoClient) connection.getClient()).getDB("test").getCollection("big").count());
			// print(1+1) gives 2 and countDocuments on the three seeded documents gives 3, both as
			// text parts.
			assertPart("IntelliShellTextResultPart{text='2'}", parts);
			assertPart("IntelliShellTextResultPart{text='3'}", parts);
			assertEquals(2, executed.get());
			// An aggregate whose first argument is not a pipeline is rejected at once with
			// IllegalArgumentException.
			assertThrows(IllegalArgumentException.class, () -> executor.execute(new CommandRequest("db.c.aggregate(1, {$match: {}})", false, part -> null)));

			// destroy ends the shell: a command still running gets its callback
			BlockingQueue<ShellOutput> outputs = new LinkedBlockingQueue<>();
			// The sleep keeps a command running in the shell, so destroy ends it mid-flight.
			executor.getExecutor().execute("sleep(60000)", out -> { outputs.add(out); return null; });
			executor.destroy();
			next(outputs);
			// Ending the shell must not put anything more onto parts from the earlier script.
			assertTrue(parts.isEmpty());
		} finally {
			// Called in finally as well, so the shell process ends even when an assertion fails.
			executor.destroy();
		}
	}

	@Test
	void passwordsGoToTheShellsInputNotItsCommandLine(@TempDir Path folder) throws Exception {
		ConnectionInfo info = TestSupport.connectionTo("test", server.getPort());
		info.setAuthenticationMode(AuthenticationMode.NORMAL);
		info.setUserName("ann");
		info.setKey("s3cret".toCharArray(), false);
		ShellSettings settings = ShellSettings.getShellSettings();
		settings.setMode(ShellMode.CUSTOM_PATH);
		// TestSupport.echoingTool replaces the shell program; what it writes back, read from
		// started, shows what the executor passed to it.
		settings.setCustomPath(TestSupport.echoingTool(folder).toString());
		BlockingQueue<Object> started = new LinkedBlockingQueue<>();
		CommandExecutor executor = new CommandExecutor(new ServerConnection(info, connection.getClient(), null), "test", started::add, () -> {}, "1", null);
		try {
			String[] lines = next(started).toString().split("\n");
			// The first line holds the command line, the second what came in on input: the user
			// name appears in the first, the password only in the second.
			assertTrue(lines[0].contains("--username ann") && !lines[0].contains("s3cret"), lines[0]);
			assertEquals("s3cret", lines[1]);
		} finally {
			executor.destroy();
			settings.setMode(ShellMode.BUNDLED);
		}
	}

	@Test
	void missingShellNamesConfiguredPath() {
		ShellSettings settings = ShellSettings.getShellSettings();
		settings.setMode(ShellMode.CUSTOM_PATH);
		settings.setCustomPath("/nonexistent/mongosh");
		try {
			// Construction itself fails when the configured program does not exist, and the
			// exception carries the path as it was set.
			ShellConfigException e = assertThrows(ShellConfigException.class, () -> new CommandExecutor(connection, "test", text -> {}, () -> {}, "1", null));
			assertEquals("/nonexistent/mongosh", e.getConfiguredPath());
		} finally {
			settings.setMode(ShellMode.BUNDLED);
		}
	}

	private static void assertPart(String start, BlockingQueue<?> parts) throws InterruptedException {
		// Only the start of each part's text is compared, because toString adds fields that vary.
		String part = next(parts).toString();
		assertTrue(part.startsWith(start), part);
	}

	private static Object next(BlockingQueue<?> queue) throws InterruptedException {
		// Waits up to 30 seconds for the next item and fails with no result instead of blocking
		// forever.
		Object part = queue.poll(30, TimeUnit.SECONDS);
		assertNotNull(part, "no result");
		return part;
	}
}
