/*
 * Starts a new server before each test and stops it after, and checks ServerConnection objects
 * opened and closed through MongoDocumentService. The tests cover listing databases, collections
 * and indexes, loading collection stats on a callback, and waiting for collection names while two
 * loads overlap. They also check the error when nothing listens on the port, and connecting
 * through an SSH tunnel served by an Apache SSHD server that the test starts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;

import stubs.StandInMongoServer;

class ServerConnectionTest {
	private StandInMongoServer server;
	private final MongoDocumentService service = new MongoDocumentService();

	@BeforeEach
	void startServer() {
		server = StandInMongoServer.start(0);
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void connectsBrowsesAndDisconnects() throws Exception {
		ServerConnection conn = service.openDocument(TestSupport.connectionTo("test", server.getPort()));
		DBCollection orders = ((MongoClient) conn.getClient()).getDB("shop").getCollection("orders");
		orders.insert(new BasicDBObject("sku", "a1"));
		orders.createIndex(new BasicDBObject("sku", 1));
		// The insert and the index go straight through the driver, and refreshDocument follows
		// them before the listing checks.
		service.refreshDocument(conn);

		assertFalse(conn.getServerVersion().isEmpty());
		assertTrue(conn.getDatabaseNames().contains("shop"));
		assertEquals(List.of("orders"), conn.awaitCollectionNames("shop", false, false));

		CompletableFuture<Document> stats = new CompletableFuture<>();
		// The stats arrive on a callback; the future lets the test wait up to 10 seconds and then
		// read count 1.
		conn.loadCollection("shop.orders", (Function<Document, Void>) d -> { stats.complete(d); return null; }, null);
		assertEquals(1, ((Number) stats.get(10, TimeUnit.SECONDS).getField("count").getValue()).intValue());

		CompletableFuture<Object> indexes = new CompletableFuture<>();
		conn.getIndexNamesAsync("shop", "orders", false, e -> indexes.complete(e));
		// The async index call is expected to call back with null, and the blocking call then
		// lists MongoDB's default _id_ index and sku_1.
		assertNull(indexes.get(10, TimeUnit.SECONDS));
		assertEquals(List.of("_id_", "sku_1"), conn.getIndexNames("shop", "orders", false));

		service.close(conn);
		assertFalse(conn.isConnected());
		// After close, isDocumentOpen answers false when passed false, and throws
		// ConnectionException when passed true.
		assertFalse(service.isDocumentOpen(conn, false));
		assertThrows(ConnectionException.class, () -> service.isDocumentOpen(conn, true));
	}

	@Test
	void awaitingCollectionNamesEndsWhenALaterLoadSupersedesIt() throws Exception {
		List<Function> loads = new CopyOnWriteArrayList<>();
		// The overridden service records the first callback of each addItem and ignores
		// updateItem, so the test decides when each load answers and with what.
		ServerConnection conn = new ServerConnection(TestSupport.connectionTo("test", server.getPort()), null, new MongoDocumentService() {
			@Override
			public void addItem(ServerConnection connection, String name, Function first, Function second) {
				loads.add(first);
			}

			@Override
			public void updateItem(ServerConnection connection, String name, Function first, Function second) {
			}
		});
		// The await runs on a pool thread so that this thread can answer the loads it waits for.
		CompletableFuture<List> names = CompletableFuture.supplyAsync(() -> conn.awaitCollectionNames("shop", false, false));
		// Polls until the await has started its first load.
		while (loads.isEmpty())
			Thread.sleep(10);
		// A second load starts while the first is still pending. Answering the first with an empty
		// list must not end the wait, and the await returns the names from the later load.
		conn.loadCollectionNames("shop", null);
		ConnectionDescriptor orders = new ConnectionDescriptor();
		orders.name = "orders";
		orders.type = NodeType.COLLECTION;
		loads.get(0).apply(List.of());
		loads.get(1).apply(List.of(orders));
		assertEquals(List.of("orders"), names.get(10, TimeUnit.SECONDS));
	}

	@Test
	void unreachablePortGivesTheReason() throws Exception {
		int freePort;
		// The port of a ServerSocket bound to 0 and then closed is one that nothing is likely to
		// listen on.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		ConnectionException e = assertThrows(ConnectionException.class, () -> service.openDocument(TestSupport.connectionTo("test", freePort)));
		// The message is expected to name the host and port that failed.
		assertTrue(e.getMessage().contains("127.0.0.1:" + freePort), e.getMessage());
	}

	@Test
	void connectsThroughSshTunnel() throws Exception {
		// The SSH server runs on loopback with a port picked at start, a generated host key,
		// password login for one user, and forwarding allowed for any port.
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> user.equals("tunnel") && password.equals("secret"));
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();
		try {
			ConnectionInfo info = TestSupport.connectionTo("test", server.getPort());
			info.setUseSshTunnel(true);
			info.setSshAddress("127.0.0.1");
			info.setSshPort(sshd.getPort());
			info.setSshUserName("tunnel");
			info.setSshPassword("secret".toCharArray(), false);

			ServerConnection conn = service.openDocument(info);
			// The driver talks to the tunnel's local forwarded port, so its port differs from the
			// server's.
			assertNotEquals(server.getPort(), ((MongoClient) conn.getClient()).getAddress().getPort());
			assertFalse(conn.getServerVersion().isEmpty());
			service.close(conn);
			assertTrue(waitForNoSessions(sshd), "closing the connection closes the tunnel");
		}
		finally {
			sshd.stop(true);
		}
	}

	/**
	 * Polls up to 50 times at 100 ms, about five seconds, and reports whether no session is left.
	 */
	private static boolean waitForNoSessions(SshServer sshd) throws InterruptedException {
		for (int i = 0; i < 50 && !sshd.getActiveSessions().isEmpty(); i++)
			Thread.sleep(100);
		return sshd.getActiveSessions().isEmpty();
	}
}
