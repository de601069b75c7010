/*
 * Each test gets its own temporary folder as the app.data.dir property, a new server, a new
 * manager and a parent shell; tearDown puts back the earlier property, clearing it when there was
 * none. whenOpen polls the display every 20 ms for a visible shell whose data is a window of the
 * wanted type and runs an action on it inside that window's event loop, so a dialog can be
 * scripted before the call that blocks on it. The timeouts end a test whose awaited dialog never
 * shows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInMongoServer;

class ConnectionManagerTest {
	@TempDir
	Path dir;
	private String previousDir;
	private StandInMongoServer server;
	private ConnectionManager manager;
	private Shell shell;

	@BeforeEach
	void setUp() {
		previousDir = System.getProperty("app.data.dir");
		System.setProperty("app.data.dir", dir.toString());
		server = StandInMongoServer.start(0);
		manager = new ConnectionManager(new MongoDocumentService());
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
		server.stop();
		if (previousDir == null)
			System.clearProperty("app.data.dir");
		else
			System.setProperty("app.data.dir", previousDir);
	}

	private static List<String> names(List<?> connections) {
		return connections.stream().map(c -> ((ConnectionProfile) c).getName()).collect(Collectors.toList());
	}

	/** Runs action on the next window of the type that opens, inside its event loop. */
	private static <T extends Window> void whenOpen(Class<T> type, Consumer<T> action) {
		Display display = Display.getDefault();
		// A one-element array lets the lambda reschedule itself, since a lambda cannot refer to
		// the variable it is being assigned to.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell open : display.getShells()) {
				// Only a visible shell counts, so a window still being built is skipped until the
				// next poll.
				if (type.isInstance(open.getData()) && open.isVisible()) {
					action.accept(type.cast(open.getData()));
					// Returning without rescheduling makes each whenOpen act on exactly one
					// window.
					return;
				}
			}
			display.timerExec(20, poll[0]);
		};
		display.timerExec(20, poll[0]);
	}

	@Test
	@Timeout(60)
	void managerWindowAddsCopiesMovesAndDeletesStoredConnections() {
		ConnectionInfo a = TestSupport.connectionTo("A", 27017);
		a.setConnectionMode(ConnectionMode.MULTI);
		a.setServers(new Server("db1", 27018), new Server("db2", 27019));
		a.setAuthenticationMode(AuthenticationMode.NORMAL);
		a.setUserName("bob");
		a.setUseSshTunnel(true);
		a.setSshAddress("bastion");
		ConnectionInfo b = TestSupport.connectionTo("B", 27017);
		ConnectionInfo kerberos = TestSupport.connectionTo("K", 27017);
		kerberos.setAuthenticationMode(AuthenticationMode.KERBEROS);
		// The Kerberos connection is stored with A and B, which is why it is in the file below
		// although the window does not list it.
		manager.addConnections(a, b, kerberos);

		whenOpen(ConnectionView.class, view -> {
			ConnectionPanel panel = view.panel;
			// without a licence the enterprise-only connection is not listed
			assertEquals(List.of("A", "B"), names((List<?>) panel.viewer().getInput()));

			panel.viewer().setSelection(new StructuredSelection(a));
			// The copy opens an edit dialog that is accepted unchanged; the new entry, Copy of A,
			// is listed first.
			whenOpen(ConnectionEditDialog.class, dialog -> dialog.okPressed());
			panel.copy();
			assertEquals(List.of("Copy of A", "A", "B"), names((List<?>) panel.viewer().getInput()));

			// a port that is not a number is reported and the dialog stays open; a good one is saved
			whenOpen(ConnectionEditDialog.class, dialog -> {
				dialog.portText.setText("x");
				whenOpen(MessageDialog.class, Window::close);
				// A port that is not a number brings up a message, closed by the nested whenOpen,
				// and the dialog keeps the earlier port 27017.
				dialog.okPressed();
				assertNotNull(dialog.getShell());
				assertEquals(27017, dialog.getConnectionInfo().getPort());
				dialog.portText.setText("27018");
				dialog.okPressed();
			});
			panel.viewer().setSelection(new StructuredSelection(b));
			// edit blocks until the scripted dialog saves port 27018 for B.
			panel.edit();

			panel.viewer().setSelection(new StructuredSelection(b));
			panel.move(true);
			panel.viewer().setSelection(new StructuredSelection(a));
			whenOpen(MessageDialog.class, Window::close);
			// With A selected, the message this opens is closed, and A is missing from the stored
			// list checked below.
			panel.setConnected(false);
			// Cancelling closes the manager window without a result, so openConnectionDialog
			// returns null.
			view.cancelPressed();
		});
		// The manager window blocks here; every step above runs inside its event loop once it is
		// visible.
		assertNull(manager.openConnectionDialog(shell));

		List<ConnectionProfile> stored = new ConnectionFileStore().loadConnections();
		assertEquals(List.of("Copy of A", "B", "K"), names(stored));
		ConnectionInfo copy = (ConnectionInfo) stored.get(0);
		assertNotEquals(a.getId(), copy.getId());
		// Blanking from id= or name= to the end of each line leaves the rest of the two detailed
		// descriptions, such as the servers, user and SSH settings, to be compared.
		assertEquals(a.toDetailedString().replaceAll("id=.*|name=.*", ""), copy.toDetailedString().replaceAll("id=.*|name=.*", ""));
		assertEquals(27018, ((ConnectionInfo) stored.get(1)).getPort());
	}

	@Test
	@Timeout(90)
	void testButtonSaysWhetherTheConnectionWorks() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			// A socket bound to port 0 takes a free port; once closed, nothing answers on it.
			closedPort = socket.getLocalPort();
		}
		ConnectionEditDialog dialog = new ConnectionEditDialog(shell, manager);
		dialog.setConnectionInfo(TestSupport.connectionTo("test", server.getPort()));
		dialog.setBlockOnOpen(false);
		dialog.open();

		whenOpen(MessageDialog.class, Window::close);
		// Each test shows a message that whenOpen closes; the return value says whether the
		// connection worked.
		assertTrue(dialog.testConnection());

		dialog.portText.setText(String.valueOf(closedPort));
		whenOpen(MessageDialog.class, Window::close);
		assertFalse(dialog.testConnection());
		dialog.close();
		// Testing a connection does not add it to the recent list.
		assertTrue(manager.getRecentConnections().isEmpty());
	}

	@Test
	@Timeout(60)
	void passwordNotSavedIsAskedForAndCancelStopsTheConnection() {
		ConnectionInfo info = TestSupport.connectionTo("secured", server.getPort());
		info.setAuthenticationMode(AuthenticationMode.NORMAL);
		info.setUserName("bob");
		List<String> asked = new ArrayList<>();
		whenOpen(PasswordDialog.class, prompt -> {
			asked.add(prompt.getShell().getText());
			prompt.getShell().close();
		});

		// No password is saved for bob, so connect asks for one; closing the prompt cancels and
		// connect returns null.
		assertNull(manager.connect(info, ConnectMode.CONNECT, null));
		assertEquals(List.of("Authentication: Database"), asked);
	}

	@Test
	@Timeout(60)
	void recentListKeepsTheLastEightAndClearEmptiesIt() throws Exception {
		List<ConnectionInfo> connections = new ArrayList<>();
		for (int i = 0; i < 9; i++)
			connections.add(TestSupport.connectionTo("c" + i, server.getPort()));
		ConnectionInfo kerberos = TestSupport.connectionTo("K", server.getPort());
		kerberos.setAuthenticationMode(AuthenticationMode.KERBEROS);
		manager.addConnections(kerberos);
		manager.addConnections(connections.toArray(new ConnectionInfo[0]));

		for (ConnectionInfo info : connections) {
			Future<?> future = manager.connect(info, ConnectMode.CONNECT, (title, detail) -> {});
			ServerConnection conn = (ServerConnection) future.get();
			assertNotNull(conn);
			// Each connection is opened and closed in turn, c0 first and c8 last.
			manager.disconnect(conn);
		}
		// without a licence an enterprise-only connection is refused
		whenOpen(MessageDialog.class, Window::close);
		assertNull(manager.connect(kerberos, ConnectMode.CONNECT, null));

		// Of the nine connections only the last eight stay, newest first: c0 drops out, and the
		// refused Kerberos connection is not listed.
		assertEquals(List.of("c8", "c7", "c6", "c5", "c4", "c3", "c2", "c1"), names(new ArrayList<>(manager.getRecentConnections())));
		manager.clearRecent();
		assertTrue(manager.getRecentConnections().isEmpty());
	}
}
