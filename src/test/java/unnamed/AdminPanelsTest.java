/*
 * One window, client and tree node are shared by every test, so changes one test makes, such as
 * the index or user it adds, stay for the others. connect stores two orders in shop, connects the
 * window and waits until the shop node has loaded. Each test opens a panel through the window,
 * waits with waitFor until the panel's buffer or the tree shows the result, then checks the server
 * through the plain driver client.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

/**
 * The administration tabs as the main window opens them from the tree, against the stand-in
 * server: collection statistics, a new index, a new user and the current operations.
 */
class AdminPanelsTest {
	private static final Display display = Display.getDefault();
	private static StandInMongoServer standIn;
	private static AppWindow window;
	private static ConnectionController service;
	private static MongoClient client;
	private static DatabaseNode database;

	@BeforeAll
	static void connect() {
		standIn = StandInMongoServer.start(0);
		// The driver client and the window both connect on the port the server reports through
		// getPort.
		client = new MongoClient("127.0.0.1", standIn.getPort());
		DB shop = client.getDB("shop");
		// Two documents are stored before the window connects, so the stats test can expect a
		// count of exactly 2.
		shop.getCollection("orders").insert(new BasicDBObject("sku", "a1").append("qty", 2));
		shop.getCollection("orders").insert(new BasicDBObject("sku", "b2").append("qty", 5));
		window = new AppWindow(display);
		service = connectWindow(window, standIn.getPort());
		database = window.getTreePanel().findDatabase(service.getServers().get(0).getServerConnection(), "shop");
		window.getTreePanel().refreshDatabase(database);
		// Tests only start once the shop node has loaded its collections, or waitFor gives up
		// after its limit of 10.
		waitFor(10, database::isLoaded);
	}

	@AfterAll
	static void disconnect() {
		// Teardown runs in reverse: the window's connections and shell first, then the client,
		// then the server.
		service.closeConnections();
		window.getShell().dispose();
		client.close();
		standIn.stop();
	}

	private static void select(NodeBase node) {
		// The window's showCollectionStats and manageUsers calls act on the node that is selected
		// in the tree.
		window.getTreePanel().getViewer().setSelection(new StructuredSelection(node), true);
	}

	private static List<Document> shown(DocumentBrowser panel) {
		// Reads at most the first 100 documents of the panel's buffer; the waits poll this until
		// it is non-empty.
		return panel.documentBuffer.getRange(0, 100);
	}

	@Test
	void theCollectionStatsTabShowsTheCountAndSize() {
		select(database.findCollection("orders"));
		StatsPanel panel = window.showCollectionStats();
		waitFor(10, () -> !shown(panel).isEmpty());

		Document stats = shown(panel).get(0);
		assertEquals(2, ((Number) stats.getChild("count").getValue()).intValue());
		assertTrue(((Number) stats.getChild("size").getValue()).intValue() > 0);
	}

	@Test
	void anIndexSavedInTheIndexTabIsListedByTheServerAndTheTree() {
		CollectionNode orders = database.findCollection("orders");
		IndexPanel panel = window.openIndexTab(orders);
		panel.addKey("sku", "1");
		panel.addKey("qty", "-1");
		panel.uniqueButton.setSelection(true);
		panel.save();
		// The new index is named after its keys and directions, joined by underscores: sku 1 and
		// qty -1 give sku_1_qty_-1.
		waitFor(10, () -> orders.getChildren().stream().anyMatch(index -> index.getName().equals("sku_1_qty_-1")));

		DBObject index = client.getDB("shop").getCollection("orders").getIndexInfo().stream()
				.filter(found -> "sku_1_qty_-1".equals(found.get("name"))).findFirst().orElseThrow();
		assertEquals(new BasicDBObject("sku", 1).append("qty", -1), index.get("key"));
		assertEquals(true, index.get("unique"));
	}

	@Test
	void aUserAddedInTheUsersTabIsReadBackWithUsersInfo() {
		select(database);
		UsersPanel panel = window.manageUsers();
		// A role written as role@db is stored for that database; a bare role takes the panel's
		// database, here shop.
		panel.createUser("ann", "secret".toCharArray(), List.of("readWrite", "read@reports"));
		waitFor(10, () -> shown(panel).size() == 1);

		List users = (List) client.getDB("shop").command(new BasicDBObject("usersInfo", "ann")).get("users");
		assertEquals(1, users.size());
		assertEquals(List.of(new BasicDBObject("role", "readWrite").append("db", "shop"), new BasicDBObject("role", "read").append("db", "reports")),
				((DBObject) users.get(0)).get("roles"));
	}

	@Test
	void theCurrentOperationsTabListsTheRunningCurrentOpCommand() {
		CurrentOperationsPanel panel = window.openCurrentOperations(window.tabFolder, database.getServerConnection(), "shop", null);
		waitFor(10, () -> !shown(panel).isEmpty());

		// currentOp lists the operation running it, so exactly one entry has a command with
		// currentOp.
		List<Document> operations = shown(panel).stream().filter(op -> op.getChild("command").getChild("currentOp") != null).collect(Collectors.toList());
		assertEquals(1, operations.size());
		Document own = operations.get(0);
		String name = own.getName();
		assertTrue(name.contains(own.getChild("opid").getValue().toString()) && name.endsWith(own.getChild("desc").getValue() + "}"), name);
	}
}
