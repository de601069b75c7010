/*
 * Builds the explorer tree for a server with two databases and checks what each level lists:
 * databases under the server node, collections and GridFS buckets under a database, indexes under
 * a collection. A level shows names only after the connection has fetched them and the node has
 * been reloaded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.gridfs.GridFS;

import stubs.StandInMongoServer;

class ExplorerNodesTest {

	/**
	 * Takes a raw list so it accepts any of the node lists; each element is cast to NodeBase, and
	 * any other type fails with ClassCastException.
	 */
	private static List<String> names(List nodes) {
		List<String> names = new ArrayList<>();
		for (Object node : nodes) {
			names.add(((NodeBase) node).getName());
		}
		return names;
	}

	@Test
	void theTreeOfAServerHoldsItsDatabasesCollectionsBucketsAndIndexes() throws Exception {
		StandInMongoServer standIn = StandInMongoServer.start(0);
		try (MongoClient client = new MongoClient("127.0.0.1", standIn.getPort())) {
			DB shop = client.getDB("shop");
			shop.getCollection("orders").createIndex(new BasicDBObject("sku", 1));
			// Saving one GridFS file creates the fs.files and fs.chunks collections that are
			// listed below beside orders.
			new GridFS(shop, "fs").createFile("hello".getBytes()).save();
			client.getDB("blog").getCollection("posts").insert(new BasicDBObject("title", "First"));
			ServerConnection conn = new MongoDocumentService().openDocument(TestSupport.connectionTo("stand-in", standIn.getPort()));

			ServerNode server = new ServerNode(conn);
			List<NodeBase> children = server.getChildren();
			// containsAll lets the server list further databases without failing the test.
			assertTrue(names(children).containsAll(List.of("Server Info", "blog", "shop")), names(children).toString());
			DatabaseNode database = (DatabaseNode) children.get(names(children).indexOf("shop"));
			// until the connection has read the names, the database shows nothing and takes no new node
			assertTrue(database.getChildren().isEmpty());
			assertFalse(database.canAddCollection());

			conn.awaitCollectionNames("shop", true, true);
			database.reload();
			assertEquals(List.of("fs.chunks", "fs.files", "orders"), names(database.getCollectionNodes()));
			assertEquals(List.of("fs"), names(database.getBucketInfo().getChildren()));
			CollectionNode orders = database.findCollection("orders");
			assertSame(conn, orders.getServerConnection());
			assertEquals("shop", orders.getDatabaseName());

			// The future carries the callback's error value to the test thread; null within ten
			// seconds means the index names were read.
			CompletableFuture<Object> read = new CompletableFuture<>();
			conn.loadIndexNames("shop", "orders", false, error -> read.complete(error));
			assertNull(read.get(10, TimeUnit.SECONDS));
			orders.reload();
			assertEquals(List.of("_id_", "sku_1"), names(orders.getChildren()));
			conn.close();
		} finally {
			standIn.stop();
		}
	}
}
