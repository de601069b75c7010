package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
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

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * Import and export as the main window starts them from its dialogs, and a mongodump / mongorestore
 * round trip through the controller with the stand-in tools.
 */
class TransferJobsTest {
	private final Display display = Display.getDefault();
	private StandInMongoServer server;
	private AppWindow window;
	private ConnectionController service;
	private ServerConnection connection;
	private DB shop;

	@BeforeEach
	void connect() {
		drainDisplay();
		server = StandInMongoServer.start(0);
		window = new AppWindow(display);
		service = connectWindow(window, server.getPort());
		connection = service.getServers().get(0).getServerConnection();
		shop = ((MongoClient) connection.getClient()).getDB("shop");
	}

	@AfterEach
	void close() {
		service.closeConnections();
		window.getShell().dispose();
		server.stop();
	}

	/** Fills the dialog of that title as soon as it shows, then presses its default button; cancel: timerExec(-1, it). */
	private Runnable answer(String title, Consumer<Shell> fill) {
		Runnable answer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						fill.accept(shell);
						shell.getDefaultButton().notifyListeners(SWT.Selection, null);
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, answer);
		return answer;
	}

	/** The control after the label of that text. */
	private static Control field(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText())) {
				return children[i + 1];
			} else if (children[i] instanceof Composite && field((Composite) children[i], label) != null) {
				return field((Composite) children[i], label);
			}
		}
		return null;
	}

	private static Button checkBox(Composite parent, String text) {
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
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, null);
	}

	private ParentOperation lastOperation() {
		List<ParentOperation> operations = window.operations.getOperations();
		return operations.get(operations.size() - 1);
	}

	@Test
	void importsAJsonFileSkippingDocumentsWhoseIdIsTaken(@TempDir Path folder) throws Exception {
		shop.getCollection("people").insert(new BasicDBObject("_id", 1).append("v", "old"));
		Path file = Files.writeString(folder.resolve("people.json"), "{_id: 1, v: \"new\"}\n{_id: 2, v: \"two\"}\n");
		answer("Import", shell -> {
			((Text) field(shell, "JSON files:")).setText(file.toString());
			choose(shell, "When the _id exists:", "Skip the document");
		});

		window.importIntoCollection(connection, "shop", "people");

		waitFor(60, () -> !lastOperation().isRunning());
		assertEquals(ParentOperation.State.FINISHED, lastOperation().getState());
		assertEquals("1 documents imported, 1 skipped.", lastOperation().getChildren().get(0).getMessage());
		assertEquals(List.of(new BasicDBObject("_id", 1).append("v", "old"), new BasicDBObject("_id", 2).append("v", "two")),
				shop.getCollection("people").find().toArray());
	}

	@Test
	void exportsACollectionToACsvFile(@TempDir Path folder) throws Exception {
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
		assertEquals("_id,name,addr\r\na,Ann,\"{ \"\"city\"\" : \"\"Oslo\"\" }\"\r\nb,\"Bob, Jr.\",\r\n", Files.readString(file));
	}

	@Test
	void exportsSelectedDocumentsToAFileAndTheWholeResultIntoACollection(@TempDir Path folder) throws Exception {
		shop.getCollection("items").insert(new BasicDBObject("_id", 1).append("n", "a"), new BasicDBObject("_id", 2).append("n", "b"),
				new BasicDBObject("_id", 3).append("n", "c"));
		QueryEditorPanel panel = window.openCollectionTab(connection, "shop", "items");
		waitFor(10, () -> panel.resultView.isReady());
		QueryResult result = panel.resultView.getRoot();
		panel.resultView.getTreeView().getTreeViewer().setSelection(new StructuredSelection(List.of(result.getDocument(0), result.getDocument(2))));
		Path file = folder.resolve("items.json");
		Runnable noError = answer("Error", shell -> {
			shell.close();
			fail("the export failed");
		});
		answer("Export Documents", shell -> { }); // Selected Documents
		answer("Export", shell -> ((Text) field(shell, "Output file:")).setText(file.toString()));

		assertTrue(panel.exportDocuments());
		waitFor(30, () -> "2 document(s) exported.".equals(panel.statusLabel.getText()));
		assertEquals("{ \n    \"_id\" : NumberInt(1), \n    \"n\" : \"a\"\n}\n{ \n    \"_id\" : NumberInt(3), \n    \"n\" : \"c\"\n}\n",
				Files.readString(file));

		panel.resultView.getTreeView().getTreeViewer().setSelection(StructuredSelection.EMPTY);
		answer("Export Documents", shell -> { }); // Yes, the whole result
		answer("Export", shell -> {
			Button into = checkBox(shell, "Export into a collection instead");
			into.setSelection(true);
			into.notifyListeners(SWT.Selection, null);
			((Text) field(shell, "Target database:")).setText("backup");
			((Text) field(shell, "Target collection:")).setText("items");
		});

		assertTrue(panel.exportDocuments());
		waitFor(30, () -> "3 document(s) exported.".equals(panel.statusLabel.getText()));
		DB backup = ((MongoClient) connection.getClient()).getDB("backup");
		assertEquals(shop.getCollection("items").find().toArray(), backup.getCollection("items").find().toArray());
		display.timerExec(-1, noError);
	}

	@Test
	void dumpsADatabaseAndRestoresItUnderAnotherName(@TempDir Path folder) throws Exception {
		shop.getCollection("orders").insert(new BasicDBObject("_id", 1).append("sku", "a1"), new BasicDBObject("_id", 2).append("sku", "b2"));
		shop.getCollection("orders").createIndex(new BasicDBObject("sku", 1), new BasicDBObject("name", "by_sku").append("unique", true));
		Path tools = Paths.get("stubs", "bin").toAbsolutePath();
		DocsViewController controller = service.getConnectionManager();
		OperationsManager operations = window.operations;

		ParentOperation dump = operations.startOperation(null, null, null, null, "dump", 0);
		controller.exportItem(connection, new ExportItem(ExportScope.DATABASE, ExportFormat.BSON_FOLDER,
				new MongoDumpOptions(OutputParser.instance(), tools.resolve("mongodump").toString(), List.of()), FileSourceFactory.forPath(folder),
				"shop", null, null, null, null), dump, new OperationMap((Function<String, ParentOperation>) db -> dump),
				new OperationMap((Function<Pair, ParentOperation>) pair -> operations.startOperation(dump, null, null, null, (String) pair.getSecond(), 0)));
		waitFor(60, () -> !dump.isRunning());
		assertEquals(ParentOperation.State.FINISHED, dump.getState(), dump.getMessage());
		assertTrue(Files.isRegularFile(folder.resolve("shop/orders.bson")));

		RestoreDefinition definition = new RestoreDefinition(LineParser.instance(), tools.resolve("mongorestore").toString(), FileSourceFactory.forPath(folder),
				false, ExportScope.DATABASE, "copy", null, List.of(new AbstractMap.SimpleEntry<>(ImportFlag.NSINCLUDE, "shop.*")));
		definition.addTarget("shop", "*", "copy", "*");
		ParentOperation restore = operations.startOperation(null, null, null, null, "restore", 0);
		controller.importBson(connection, operations, restore, new BsonImportConfig(List.of(definition), false, false));
		operations.endOperation(restore);
		waitFor(60, () -> !restore.isRunning());

		assertEquals(ParentOperation.State.FINISHED, restore.getState(), restore.getMessage());
		DB copy = ((MongoClient) connection.getClient()).getDB("copy");
		assertEquals(shop.getCollection("orders").find().toArray(), copy.getCollection("orders").find().toArray());
		assertTrue(copy.getCollection("orders").getIndexInfo().stream().anyMatch(index -> "by_sku".equals(index.get("name"))
				&& Boolean.TRUE.equals(index.get("unique"))));
	}
}
