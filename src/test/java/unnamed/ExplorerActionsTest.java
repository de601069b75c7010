/*
 * Opens the main window on a freshly started server holding shop.orders, then creates, renames and
 * drops a collection through ConnectionController. After each step it waits until the tree node,
 * the server's collection names, the names awaitCollectionNames returns and the open tabs all show
 * the change.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class ExplorerActionsTest {
	private final Display display = Display.getDefault();

	@Test
	void createRenameAndDropChangeTheServerTheTreeAndTheTabs() {
		StandInMongoServer standIn = StandInMongoServer.start(0);
		AppWindow window = new AppWindow(display);
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DB shop = client.getDB("shop");
			// The insert makes the shop database exist on the server before the window connects.
			shop.getCollection("orders").insert(new BasicDBObject("sku", "a1"));
			ConnectionController service = connectWindow(window, standIn.getPort());
			ServerConnection conn = service.getServers().get(0).getServerConnection();
			DatabaseNode database = window.getTreePanel().findDatabase(conn, "shop");
			// The node is refreshed and awaited before the create, so the findCollection checks
			// below look at a loaded list.
			window.getTreePanel().refreshDatabase(database);
			waitFor(10, database::isLoaded);

			service.createCollection(database, "reviews", false, 0, 0, "", "", "", "", "", true);
			waitFor(10, () -> database.findCollection("reviews") != null);
			assertEquals(Set.of("orders", "reviews"), shop.getCollectionNames());
			// the names the program offers (Add View) are the server's again
			waitFor(10, () -> List.of("orders", "reviews").equals(conn.awaitCollectionNames("shop", false, false)));
			// Creating the collection is expected to open a tab for it, and the rename below to
			// retitle that same tab.
			assertEquals("reviews", window.tabFolder.getTabs().get(0).getText());

			service.renameCollection(database.findCollection("reviews"), "critiques");
			waitFor(10, () -> database.findCollection("critiques") != null);
			assertEquals(Set.of("orders", "critiques"), shop.getCollectionNames());
			// awaitCollectionNames is compared as an ordered list, critiques before orders, while
			// getCollectionNames is compared as a set.
			waitFor(10, () -> List.of("critiques", "orders").equals(conn.awaitCollectionNames("shop", false, false)));
			assertEquals("critiques", window.tabFolder.getTabs().get(0).getText());

			service.dropBuckets(List.of(database.findCollection("critiques")));
			waitFor(10, () -> database.findCollection("critiques") == null);
			assertEquals(Set.of("orders"), shop.getCollectionNames());
			waitFor(10, () -> List.of("orders").equals(conn.awaitCollectionNames("shop", false, false)));
			assertTrue(window.tabFolder.getTabs().isEmpty());
			service.closeConnections();
		} finally {
			window.getShell().dispose();
			standIn.stop();
		}
	}
}
