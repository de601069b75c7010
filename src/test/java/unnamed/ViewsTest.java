/*
 * Checks the whole life of a view through the UI, against the in-memory server. The test seeds a
 * collection, creates a view from a pipeline in the aggregation tab, and reads the view's
 * documents in its tab. It then drops the view and checks the database, the tree and the open
 * tabs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.TestSupport.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class ViewsTest {
	private final Display display = Display.getDefault();

	@Test
	void aViewCreatedFromTheAggregationTabJoinsTheTreeShowsItsDocumentsAndIsDropped() {
		drainDisplay();
		StandInMongoServer standIn = StandInMongoServer.start(0);
		AppWindow window = new AppWindow(display);
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DB shop = client.getDB("shop");
			// Three orders with n = 1, 2, 3 feed the pipeline below.
			for (int n = 1; n <= 3; n++) {
				shop.getCollection("orders").insert(new BasicDBObject("n", n));
			}
			ConnectionController service = connectWindow(window, standIn.getPort());
			ServerConnection connection = service.getServers().get(0).getServerConnection();
			DatabaseNode database = window.getTreePanel().findDatabase(connection, "shop");
			window.getTreePanel().refreshDatabase(database);
			// The database node must finish loading before a tab is opened on it or its view
			// children are read.
			waitFor(10, database::isLoaded);

			window.openCollectionAggregation(connection, "shop", "orders");
			AggregationPanel aggregation = (AggregationPanel) window.tabFolder.getSelectedControl();
			// The pipeline keeps n >= 2 and sorts descending, so the view should yield 3, then 2.
			aggregation.editor.setText("[{$match: {n: {$gte: 2}}}, {$sort: {n: -1}}]");
			aggregation.saveView("recent");

			assertEquals(Set.of("orders", "recent"), shop.getCollectionNames());
			NodeBase view = database.getViewInfoParent().getChildren().get(0);
			assertEquals("recent", view.getName());
			// After saving, the selected tab is the new view's panel. The cast fails if it is not.
			ViewPanel panel = (ViewPanel) window.tabFolder.getSelectedControl();
			waitFor(10, () -> panel.resultView.isReady() && panel.resultView.getRoot().size() == 2);
			List<Object> values = new ArrayList<>();
			for (int i = 0; i < 2; i++) {
				values.add(panel.resultView.getRoot().getDocument(i).getField("n").getValue());
			}
			assertEquals(List.of(3, 2), values);

			service.dropBuckets(List.of(view));
			waitFor(10, () -> database.getViewInfoParent().getChildren().isEmpty());
			assertEquals(Set.of("orders"), shop.getCollectionNames());
			// Dropping the view also closes any tab showing it.
			assertTrue(window.tabFolder.getTabs().stream().noneMatch(tab -> tab.getControl() instanceof ViewPanel));
			service.closeConnections();
		} finally {
			// Disposing the shell and stopping the server in finally frees them even if an
			// assertion fails.
			window.getShell().dispose();
			standIn.stop();
		}
	}
}
