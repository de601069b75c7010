/*
 * Drives import and export end to end. Each test schedules answer callbacks for the dialogs a
 * window call will open, makes the call, then spins the UI thread until the newest operation stops
 * running, and checks its state, its message and the resulting data. Every test gets a fresh
 * StandInMongoServer and a main window connected to it, both torn down afterwards. The last tests
 * run the mongodump and mongorestore found under stubs/bin and a local PostgreSQL server, and walk
 * the operation tree the controller builds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.bson.types.Decimal128;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * Import and export as the main window starts them from its dialogs, and a mongodump / mongorestore
 * round trip through the controller with the stand-in tools.
 */
class TransferJobsTest {
	/**
	 * All windows, dialogs and timers share this display, so every wait and every answer runs on
	 * the same UI thread.
	 */
	private final Display display = Display.getDefault();
	private StandInMongoServer server;
	private AppWindow window;
	private ConnectionController service;
	/**
	 * The window's own connection; imports and exports are started on it, and shop reaches the
	 * data through its driver client.
	 */
	private ServerConnection connection;
	private DB shop;

	@BeforeEach
	void connect() {
		// Runs off work queued by earlier tests for windows now closed, so it cannot fire into
		// this test's window.
		drainDisplay();
		server = StandInMongoServer.start(0);
		window = new AppWindow(display);
		service = connectWindow(window, server.getPort());
		// The server list holds only the connection just opened, so it is entry 0.
		connection = service.getServers().get(0).getServerConnection();
		shop = ((MongoClient) connection.getClient()).getDB("shop");
	}

	@AfterEach
	void close() {
		// Connections are closed before the shell is disposed and the server stopped.
		service.closeConnections();
		window.getShell().dispose();
		server.stop();
	}

	/** Fills the dialog of that title as soon as it shows, then presses its default button; cancel: timerExec(-1, it). */
	private Runnable answer(String title, Consumer<Shell> fill) {
		// The runnable reschedules itself every 50 ms until a visible shell with that title shows,
		// so a dialog opened later in the call is still caught. Being a display timer, it also
		// fires inside an event loop that a dialog spins. Each answer handles one dialog only, so
		// two registrations with the same title answer two successive dialogs.
		Runnable answer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						fill.accept(shell);
						// Firing Selection on the default button with no event acts as a click, so
						// the dialog's own OK handling runs.
						shell.getDefaultButton().notifyListeners(SWT.Selection, null);
						return;
					}
				}
				// No match yet, so it polls again; an answer that never matches keeps polling
				// until it is cancelled.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, answer);
		return answer;
	}

	/** The control after the label of that text. */
	private static Control field(Composite parent, String label) {
		// Searches depth-first over the children in order; the first label with that exact text
		// wins, and the control that follows it in the same parent is taken as its field.
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText())) {
				return children[i + 1];
			} else if (children[i] instanceof Composite && field((Composite) children[i], label) != null) {
				// A nested composite is searched once to test for a hit and again to return it.
				return field((Composite) children[i], label);
			}
		}
		return null;
	}

	private static Button checkBox(Composite parent, String text) {
		// Check boxes are Buttons matched by their text, searched depth-first like field.
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			} else if (child instanceof Composite && checkBox((Composite) child, text) != null) {
				return checkBox((Composite) child, text);
			}
		}
		return null;
	}

	private static void choose(Shell shell, String label, String item) {
		Combo combo = (Combo) field(shell, label);
		// select changes the combo without notifying listeners, so Selection is fired by hand for
		// the dialog to react to the new choice.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, null);
	}

	private ParentOperation lastOperation() {
		// Tests treat the last entry as the operation their latest call started.
		List<ParentOperation> operations = window.operations.getOperations();
		return operations.get(operations.size() - 1);
	}

	@Test
	void importsAJsonFileSkippingDocumentsWhoseIdIsTaken(@TempDir Path folder) throws Exception {
		// _id 1 already exists, so the file's first document clashes and its second is new.
		shop.getCollection("people").insert(new BasicDBObject("_id", 1).append("v", "old"));
		Path file = Files.writeString(folder.resolve("people.json"), "{_id: 1, v: \"new\"}\n{_id: 2, v: \"two\"}\n");
		answer("Import", shell -> {
			((Text) field(shell, "JSON files:")).setText(file.toString());
			choose(shell, "When the _id exists:", "Skip the document");
		});

		window.importIntoCollection(connection, "shop", "people");

		// waitFor spins the UI loop while the import runs, for up to 60 seconds.
		waitFor(60, () -> !lastOperation().isRunning());
		assertEquals(ParentOperation.State.FINISHED, lastOperation().getState());
		// One document is imported and one skipped, and the stored _id 1 keeps its old value.
		assertEquals("1 documents imported, 1 skipped.", lastOperation().getChildren().get(0).getMessage());
		assertEquals(List.of(new BasicDBObject("_id", 1).append("v", "old"), new BasicDBObject("_id", 2).append("v", "two")),
				shop.getCollection("people").find().toArray());

		// a file that fails its check: its import ends as failed, with the parse error
		Path bad = Files.writeString(folder.resolve("bad.json"), "{_id: 3}\n{_id: 4, v: }\n");
		// With the check on, the file is validated first; its second line has no value after v, so
		// the import fails and the valid first line is not inserted either, leaving the count at
		// 2.
		answer("Import", shell -> {
			((Text) field(shell, "JSON files:")).setText(bad.toString());
			checkBox(shell, "Check that the file is valid JSON before importing").setSelection(true);
		});

		window.importIntoCollection(connection, "shop", "people");

		waitFor(60, () -> !lastOperation().isRunning());
		// The failing step is child 1 of the first child, and its message is copied up to the top
		// operation.
		ParentOperation importing = lastOperation().getChildren().get(0).getChildren().get(1);
		assertEquals(ParentOperation.State.FAILED, importing.getState());
		assertTrue(importing.getMessage().startsWith("JSON parse error at position"), importing.getMessage());
		assertEquals(importing.getMessage(), lastOperation().getMessage());
		assertEquals(2, shop.getCollection("people").count());
	}

	@Test
	void importsAnotherCollectionKeepingTheWindowsConnectionOpen() {
		// shop.products holds two documents; the dialog names it as the source and products_copy
		// as the target in crm.
		shop.getCollection("products").insert(new BasicDBObject("_id", 1), new BasicDBObject("_id", 2));
		answer("Import", shell -> {
			choose(shell, "Format:", "Another collection");
			((Text) field(shell, "Collection (database.collection):")).setText("shop.products");
			((Text) field(shell, "Target collection:")).setText("products_copy");
		});

		window.importIntoCollection(connection, "crm", null);

		waitFor(60, () -> !lastOperation().isRunning());
		// Queued UI updates from the import are run before checking that the window's connection
		// is still open.
		drainDisplay();
		assertEquals(ParentOperation.State.FINISHED, lastOperation().getState());
		assertTrue(connection.isConnected());
		assertEquals(2, ((MongoClient) connection.getClient()).getDB("crm").getCollection("products_copy").count());
	}

	@Test
	void importsATableFromAPostgresqlServer(@TempDir Path folder) throws Exception {
		// Takes the bin folder of the first PostgreSQL installation found.
		Path bin = Files.list(Paths.get("/usr/lib/postgresql")).map(version -> version.resolve("bin")).filter(Files::isDirectory).findFirst().orElseThrow();
		// Open permissions on the temp folder let the postgres user that runuser switches to write
		// the data, the log and the socket there.
		Files.setPosixFilePermissions(folder, PosixFilePermissions.fromString("rwxrwxrwx"));
		int port;
		// Binding port 0 gets a free loopback port; the socket is closed again before PostgreSQL
		// takes that port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String data = folder.resolve("data").toString();
		// Trust authentication and the postgres superuser let the JDBC login below go through with
		// an empty password.
		postgres(folder, bin.resolve("initdb").toString(), "-A", "trust", "-U", "postgres", "-D", data);
		// -w waits until the server accepts connections, -k puts its socket in the temp folder,
		// and listen_addresses limits it to loopback.
		postgres(folder, bin.resolve("pg_ctl").toString(), "-D", data, "-l", folder.resolve("server.log").toString(), "-w", "-o",
				"-p " + port + " -k " + folder + " -c listen_addresses=127.0.0.1", "start");
		try {
			String url = "jdbc:postgresql://127.0.0.1:" + port + "/postgres";
			try (java.sql.Connection sql = DriverManager.getConnection(url, "postgres", "")) {
				sql.createStatement().execute("CREATE TABLE items (id integer PRIMARY KEY, name text, price numeric(6,2))");
				PreparedStatement insert = sql.prepareStatement("INSERT INTO items VALUES (?, ?, ?)");
				// The third row's price is null; passing Types.NUMERIC lets setObject bind a null
				// of the column's type.
				for (Object[] row : new Object[][] {{1, "pen", new BigDecimal("1.50")}, {2, "ink", new BigDecimal("3.25")}, {3, "pad", null}}) {
					insert.setObject(1, row[0]);
					insert.setObject(2, row[1]);
					insert.setObject(3, row[2], Types.NUMERIC);
					insert.executeUpdate();
				}
			}
			answer("Import", shell -> {
				choose(shell, "Format:", "SQL table (live)");
				((Text) field(shell, "SQL table:")).setText("items");
				((Text) field(shell, "JDBC URL:")).setText(url);
				((Text) field(shell, "User:")).setText("postgres");
			});

			window.importIntoCollection(connection, "shop", null);

			waitFor(60, () -> !lastOperation().isRunning());
			// If the import did not finish, the assertion message shows its first child's message.
			assertEquals(ParentOperation.State.FINISHED, lastOperation().getState(), lastOperation().getChildren().get(0).getMessage());
			// numeric values arrive as Decimal128 with their scale kept, and the SQL null stays a
			// null field. _id is projected away and rows are sorted by id, so only the table's
			// values are compared, in a fixed order.
			assertEquals(List.of(new BasicDBObject("id", 1).append("name", "pen").append("price", new Decimal128(new BigDecimal("1.50"))),
					new BasicDBObject("id", 2).append("name", "ink").append("price", new Decimal128(new BigDecimal("3.25"))),
					new BasicDBObject("id", 3).append("name", "pad").append("price", null)),
					shop.getCollection("items").find(new BasicDBObject(), new BasicDBObject("_id", 0)).sort(new BasicDBObject("id", 1)).toArray());
		} finally {
			// Fast mode stops the server without waiting for clients, and finally stops it even
			// after a failure.
			postgres(folder, bin.resolve("pg_ctl").toString(), "-D", data, "-m", "fast", "-w", "stop");
		}
	}

	/** Runs a PostgreSQL program, as the postgres user when the tests run as root (PostgreSQL refuses root). */
	private static void postgres(Path folder, String... command) throws Exception {
		List<String> line = new ArrayList<>(List.of(command));
		if ("root".equals(System.getProperty("user.name"))) {
			// runuser goes in front, so the PostgreSQL command follows as its arguments.
			line.addAll(0, List.of("runuser", "-u", "postgres", "--"));
		}
		Path output = folder.resolve("command.log");
		// Output and errors go to one log, so a failing exit code shows both in the assertion
		// message.
		Process process = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		int code = process.waitFor();
		assertEquals(0, code, String.join(" ", line) + "\n" + Files.readString(output));
	}

	@Test
	void exportsACollectionToACsvFile(@TempDir Path folder) throws Exception {
		// One document has a nested addr; the other has a name with a comma and no addr.
		shop.getCollection("people").insert(new BasicDBObject("_id", "a").append("name", "Ann").append("addr", new BasicDBObject("city", "Oslo")),
				new BasicDBObject("_id", "b").append("name", "Bob, Jr."));
		Path file = folder.resolve("people.csv");
		answer("Export", shell -> {
			choose(shell, "Format:", "CSV");
			((Text) field(shell, "Output file:")).setText(file.toString());
		});

		window.exportCollection(connection, "shop", "people");

		waitFor(60, () -> !lastOperation().isRunning());
		assertEquals("2 document(s) exported.", lastOperation().getMessage());
		// The fields become header columns. The nested document is written as its shell text,
		// quoted with its inner quotes doubled, a value with a comma is quoted, a missing field is
		// left empty, and rows end in CRLF.
		assertEquals("_id,name,addr\r\na,Ann,\"{ \"\"city\"\" : \"\"Oslo\"\" }\"\r\nb,\"Bob, Jr.\",\r\n", Files.readString(file));

		// a delimiter that the CSV format refuses (the quote) fails the export instead of writing commas
		Path refused = folder.resolve("refused.csv");
		answer("Export", shell -> {
			choose(shell, "Format:", "CSV");
			((Text) field(shell, "Output file:")).setText(refused.toString());
			((Text) field(shell, "Delimiter:")).setText("\"");
		});
		window.exportCollection(connection, "shop", "people");
		waitFor(60, () -> !lastOperation().isRunning());
		assertTrue(lastOperation().getMessage().contains("Invalid CSV format options"), lastOperation().getMessage());
		assertFalse(Files.exists(refused));
	}

	@Test
	void exportsSelectedDocumentsToAFileAndTheWholeResultIntoACollection(@TempDir Path folder) throws Exception {
		shop.getCollection("items").insert(new BasicDBObject("_id", 1).append("n", "a"), new BasicDBObject("_id", 2).append("n", "b"),
				new BasicDBObject("_id", 3).append("n", "c"));
		// Opens a tab on shop.items and waits for its result view to load before selecting in it.
		QueryEditorPanel panel = window.openCollectionTab(connection, "shop", "items");
		waitFor(10, () -> panel.resultView.isReady());
		QueryResult result = panel.resultView.getRoot();
		// Selects the first and third of the three documents.
		panel.resultView.getTreeView().getTreeViewer().setSelection(new StructuredSelection(List.of(result.getDocument(0), result.getDocument(2))));
		Path file = folder.resolve("items.json");
		// Stays active through the first two exports: any Error dialog is closed and fails the
		// test.
		Runnable noError = answer("Error", shell -> {
			shell.close();
			fail("the export failed");
		});
		answer("Export Documents", shell -> { }); // Selected Documents
		answer("Export", shell -> ((Text) field(shell, "Output file:")).setText(file.toString()));

		// exportDocuments returns true once it has started the export; completion shows in the
		// status label.
		assertTrue(panel.exportDocuments());
		waitFor(30, () -> "2 document(s) exported.".equals(panel.statusLabel.getText()));
		assertEquals("{ \n    \"_id\" : NumberInt(1), \n    \"n\" : \"a\"\n}\n{ \n    \"_id\" : NumberInt(3), \n    \"n\" : \"c\"\n}\n",
				Files.readString(file));

		panel.resultView.getTreeView().getTreeViewer().setSelection(StructuredSelection.EMPTY);
		// An array, so the lambda can set the flag across calls.
		boolean[] scope = {false};
		Consumer<Shell> intoBackup = shell -> {
			// Records whether any Export dialog showed a Scope field.
			scope[0] |= field(shell, "Scope:") != null;
			Button into = checkBox(shell, "Export into a collection instead");
			into.setSelection(true);
			// Selection is fired so the dialog's listeners see the change before the target fields
			// are filled.
			into.notifyListeners(SWT.Selection, null);
			((Text) field(shell, "Target database:")).setText("backup");
			((Text) field(shell, "Target collection:")).setText("items");
		};
		answer("Export Documents", shell -> { }); // Yes, the whole result
		answer("Export", intoBackup);

		assertTrue(panel.exportDocuments());
		waitFor(30, () -> "3 document(s) exported.".equals(panel.statusLabel.getText()));
		DB backup = ((MongoClient) connection.getClient()).getDB("backup");
		// The backup copy matches the source documents in content and order.
		assertEquals(shop.getCollection("items").find().toArray(), backup.getCollection("items").find().toArray());
		assertFalse(scope[0], "a query result is offered no scope");
		// Cancels the error watch, since the next run is meant to fail.
		display.timerExec(-1, noError);

		// again: the _ids are taken, "Stop the import" ends it as failed, and the status says so
		answer("Export Documents", shell -> { }); // Yes, the whole result
		answer("Export", intoBackup);
		answer("Export Documents", shell -> { }); // the error
		// Three answers are pending: the first Export Documents dialog, the Export dialog, then a
		// second Export Documents dialog that reports the error.
		assertTrue(panel.exportDocuments());
		waitFor(30, () -> "Export failed".equals(panel.statusLabel.getText()));
	}

	@Test
	void exportsAShellResultWholeToAFile(@TempDir Path folder) throws Exception {
		for (int i = 0; i < 60; i++) // more than a page: the rest is still in the cursor
			shop.getCollection("items").insert(new BasicDBObject("_id", i));
		// Opens a shell tab on shop and takes the active tab's panel.
		window.openIntelliShell(window.tabFolder, connection, "shop", null, null, null);
		IntelliShellPanel shell = (IntelliShellPanel) window.tabFolder.getActiveTab().getControl();
		shell.editor.setText("db.items.find({})");
		shell.run();
		// Waits until the run has produced one result tab with a known total count.
		waitFor(30, () -> shell.results.getItemCount() == 1 && ((LiveCursorView) shell.results.getItem(0).getControl()).getTotalCount() > 0);
		Path file = folder.resolve("items.json");
		answer("Warning", question -> { }); // Yes, the whole result
		answer("Export", dialog -> ((Text) field(dialog, "Output file:")).setText(file.toString()));

		assertTrue(((LiveCursorView) shell.results.getItem(0).getControl()).exportDocuments());
		waitFor(30, () -> !lastOperation().isRunning());
		assertEquals("60 document(s) exported.", lastOperation().getMessage());
		// Splitting at "_id" gives one piece more than there are occurrences, so 61 pieces mean 60
		// documents, including those beyond the first page.
		assertEquals(60, Files.readString(file).split("\"_id\"").length - 1);
	}

	@Test
	void dumpsADatabaseAndRestoresItUnderAnotherName(@TempDir Path folder) throws Exception {
		shop.getCollection("orders").insert(new BasicDBObject("_id", 1).append("sku", "a1"), new BasicDBObject("_id", 2).append("sku", "b2"));
		// A named unique index, to check that restore rebuilds indexes as well.
		shop.getCollection("orders").createIndex(new BasicDBObject("sku", 1), new BasicDBObject("name", "by_sku").append("unique", true));
		// The tools under stubs/bin are resolved from the working directory.
		Path tools = Paths.get("stubs", "bin").toAbsolutePath();
		DocsViewController controller = service.getConnectionManager();
		OperationsManager operations = window.operations;

		// A top-level operation created by hand, under which the dump's per-collection operations
		// appear.
		ParentOperation dump = operations.startOperation(null, null, null, null, "dump", 0);
		// A database-scope BSON dump of shop into the temp folder. The first map returns the dump
		// operation for the database, and the second starts a child under it for each pair, titled
		// with the pair's second element.
		controller.exportItem(connection, new ExportItem(ExportScope.DATABASE, ExportFormat.BSON_FOLDER,
				new MongoDumpOptions(OutputParser.instance(), tools.resolve("mongodump").toString(), List.of()), FileSourceFactory.forPath(folder),
				"shop", null, null, null, null), dump, new OperationMap((Function<String, ParentOperation>) db -> dump),
				new OperationMap((Function<Pair, ParentOperation>) pair -> operations.startOperation(dump, null, null, null, (String) pair.getSecond(), 0)));
		waitFor(60, () -> !dump.isRunning());
		assertEquals(ParentOperation.State.FINISHED, dump.getState(), dump.getMessage());
		// The dump writes a BSON file per collection under a folder named for the database.
		assertTrue(Files.isRegularFile(folder.resolve("shop/orders.bson")));

		RestoreDefinition definition = new RestoreDefinition(LineParser.instance(), tools.resolve("mongorestore").toString(), FileSourceFactory.forPath(folder),
				false, ExportScope.DATABASE, "copy", null, List.of(new AbstractMap.SimpleEntry<>(ImportFlag.NSINCLUDE, "shop.*")));
		// Maps shop.* to copy.*, so the data lands in a new database.
		definition.addTarget("shop", "*", "copy", "*");
		ParentOperation restore = operations.startOperation(null, null, null, null, "restore", 0);
		controller.importBson(connection, operations, restore, new BsonImportConfig(List.of(definition), false, false));
		// The parent restore operation is ended right after importBson returns; the wait then runs
		// until it stops running.
		operations.endOperation(restore);
		waitFor(60, () -> !restore.isRunning());

		assertEquals(ParentOperation.State.FINISHED, restore.getState(), restore.getMessage());
		drainDisplay();
		// each entry ends as finished, a collection's too after its indexes were restored
		List<ParentOperation> entries = new ArrayList<>(List.of(restore));
		for (int i = 0; i < entries.size(); i++) {
			entries.addAll(entries.get(i).getChildren());
			assertEquals("Finished", entries.get(i).getStatus(), entries.get(i).getTitle());
		}
		DB copy = ((MongoClient) connection.getClient()).getDB("copy");
		assertEquals(shop.getCollection("orders").find().toArray(), copy.getCollection("orders").find().toArray());
		// The restored index keeps both its name and its unique flag.
		assertTrue(copy.getCollection("orders").getIndexInfo().stream().anyMatch(index -> "by_sku".equals(index.get("name"))
				&& Boolean.TRUE.equals(index.get("unique"))));

		// a login's password goes to the tool's input, not its command line
		ConnectionInfo login = TestSupport.connectionTo("test", server.getPort());
		login.setAuthenticationMode(AuthenticationMode.NORMAL);
		login.setUserName("ann");
		// The key is the login's password.
		login.setKey("s3cret".toCharArray(), false);
		// The builder is configured with the echoing tool, which prints its arguments on the first
		// line and then its input.
		ProcessBuilderFactory builder = LineParser.instance().createBuilder(login);
		builder.configure(new RestoreDefinition(LineParser.instance(), TestSupport.echoingTool(folder).toString(), FileSourceFactory.forPath(folder),
				false, ExportScope.SERVER, null, null, List.of()));
		try (BufferedReader output = new BufferedReader(new InputStreamReader(builder.start().getInputStream()))) {
			String arguments = output.readLine();
			// The user name appears on the command line and the password does not.
			assertTrue(arguments.contains("--username=ann") && !arguments.contains("s3cret"), arguments);
			// The second line is what the builder wrote to the tool's input: the password.
			assertEquals("s3cret", output.readLine());
		}

		// a dump folder that does not exist: the restore ends as failed, with the tool's message
		ParentOperation missing = operations.startOperation(null, null, null, null, "restore", 0);
		controller.importBson(connection, operations, missing, new BsonImportConfig(List.of(new RestoreDefinition(LineParser.instance(),
				tools.resolve("mongorestore").toString(), FileSourceFactory.forPath(folder.resolve("missing")), false, ExportScope.SERVER, null, null,
				List.of())), false, false));
		operations.endOperation(missing);
		waitFor(60, () -> !missing.isRunning());
		assertEquals(ParentOperation.State.FAILED, missing.getState());
		// The failure message carries the tool's own text.
		assertTrue(missing.getMessage().contains("no such file or directory"), missing.getMessage());
	}
}
