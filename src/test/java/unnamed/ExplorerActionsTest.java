package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class ExplorerActionsTest {
	private final Display display = Display.getDefault();

	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	@Test
	void createRenameAndDropChangeTheServerTheTreeAndTheTabs() {
		StandInMongoServer standIn = StandInMongoServer.start(0);
		AppWindow window = new AppWindow(display);
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DB shop = client.getDB("shop");
			shop.getCollection("orders").insert(new BasicDBObject("sku", "a1"));
			ConnectionController service = new ConnectionController(window);
			window.setConnectionService(service);
			window.setTreeInput(service.getServers());
			ConnectionInfo info = new ConnectionInfo();
			info.setName("stand-in");
			info.setServers(new Server("127.0.0.1", standIn.getPort()));
			service.openConnection(info, null, null);
			DatabaseNode database = window.getTreePanel().findDatabase(service.getServers().get(0).getServerConnection(), "shop");
			window.getTreePanel().refreshDatabase(database);
			waitFor(database::isLoaded);

			service.createCollection(database, "reviews", false, 0, 0, "", "", "", "", "", true);
			waitFor(() -> database.findCollection("reviews") != null);
			assertEquals(Set.of("orders", "reviews"), shop.getCollectionNames());
			assertEquals("reviews", window.tabFolder.getTabs().get(0).getText());

			service.renameCollection(database.findCollection("reviews"), "critiques");
			waitFor(() -> database.findCollection("critiques") != null);
			assertEquals(Set.of("orders", "critiques"), shop.getCollectionNames());
			assertEquals("critiques", window.tabFolder.getTabs().get(0).getText());

			service.dropBuckets(List.of(database.findCollection("critiques")));
			waitFor(() -> database.findCollection("critiques") == null);
			assertEquals(Set.of("orders"), shop.getCollectionNames());
			assertTrue(window.tabFolder.getTabs().isEmpty());
			service.closeConnections();
		} finally {
			window.getShell().dispose();
			standIn.stop();
		}
	}
}
