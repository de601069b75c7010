/*
 * Writes connection profiles, the recent list and per-connection colours through
 * ConnectionFileStore and ColorPreferenceStore, then reads them back with fresh instances to show
 * they survive a save. A second test plants an old-format zipped XML record under a previous file
 * name and checks that a newly built store takes it up as current data. Each test points the
 * app.data.dir property at its own temporary directory and puts the previous value back
 * afterwards.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionStoreTest {
	@TempDir
	Path dir;
	/**
	 * Value of app.data.dir before the test, or null when it was unset; restoreDir needs it to
	 * undo useTempDir.
	 */
	private String previousDir;

	@BeforeEach
	void useTempDir() {
		previousDir = System.getProperty("app.data.dir");
		System.setProperty("app.data.dir", dir.toString());
	}

	@AfterEach
	void restoreDir() {
		// System.setProperty rejects a null value, so a property that was unset is cleared instead
		// of set back.
		if (previousDir == null)
			System.clearProperty("app.data.dir");
		else
			System.setProperty("app.data.dir", previousDir);
	}

	@Test
	void connectionsRecentListAndColorsPersist() {
		ConnectionInfo saved = new ConnectionInfo();
		saved.setName("saved");
		saved.setAuthenticationMode(AuthenticationMode.NORMAL);
		saved.setUserName("bob");
		// The assertions below tie this true flag, and the false one on unsaved, to the first
		// profile keeping "secret" after a reload and the second having no key at all.
		saved.setKey("secret".toCharArray(), true);
		saved.setConnectionMode(ConnectionMode.MULTI);
		saved.setServers(new Server("db1", 27018), new Server("db2", 27019));
		ConnectionInfo unsaved = new ConnectionInfo();
		unsaved.setName("unsaved");
		unsaved.setKey("other".toCharArray(), false);

		new ConnectionFileStore().saveConnections(List.of(saved, unsaved));
		// saving what was read must keep the saved password
		ConnectionFileStore store = new ConnectionFileStore();
		store.saveConnections(store.loadConnections());
		List<ConnectionProfile> loaded = new ConnectionFileStore().loadConnections();

		// Comparing the XML strings checks every written attribute at once, servers and connection
		// mode included.
		assertEquals(saved.toXMLString(), ((ConnectionInfo) loaded.get(0)).toXMLString());
		assertEquals("secret", new String(loaded.get(0).getKeyData().getChars()));
		assertFalse(loaded.get(1).hasKey());

		// The recent list is given the reloaded profile, yet must read back equal to the original
		// unsaved one.
		store.saveRecentConnections(List.of(loaded.get(1)));
		assertEquals(List.of(unsaved), store.readRecentConnections());

		// A colour set for the database name alone is expected to be found for a collection inside
		// it, here shop.orders.
		saved.getColorStore().setRgb(new RGB(10, 20, 30), "shop");
		ColorPreferenceStore colors = (ColorPreferenceStore) ColorPreferenceStore.loadColors().get(saved.getColorStoreId());
		assertEquals(new RGB(10, 20, 30), colors.findRgb("shop", "orders"));
	}

	@Test
	void olderFileIsMigrated() throws Exception {
		// A store under the old file name writes the file; its entry then gets an old record.
		new ConnectionFileStore() {
			@Override
			protected String getFileName() {
				return "connections.v12.list";
			}
		}.saveConnections(List.of());
		Path file = AppUtils.getDataFile("connections.v12.list");
		String entry;
		// Only the entry name is kept, so the archive rewritten below uses the name the store
		// looks for.
		try (ZipFile zip = new ZipFile(file.toFile())) {
			entry = zip.entries().nextElement().getName();
		}
		String xml = "<linked-hash-map><entry><string>VERSION</string><string>9</string></entry>"
			+ "<entry><string>connections</string><list><CI><VERSION>1.0.1</VERSION>"
			+ "<CI1>0c6f7a52-3c6b-4c1e-9d7e-0f2b8a9c1d11</CI1><CI2>old</CI2><CI7>bob</CI7>"
			+ "<CI8>" + Base64.getEncoder().encodeToString("secret".getBytes(UTF_8)) + "</CI8>"
			+ "<CIauthenticationMode>normal</CIauthenticationMode><CIreplicaUse>true</CIreplicaUse>"
			+ "<CIreplicaSeeds><string>db1:27018</string><string>db2</string></CIreplicaSeeds>"
			+ "<CIreplicaReadPrefs>secondary</CIreplicaReadPrefs>"
			+ "<CIuseSSH>true</CIuseSSH><CIsshAddress>bastion</CIsshAddress><CIsshPort>x</CIsshPort>"
			+ "</CI></list></entry></linked-hash-map>";
		// Files.newOutputStream truncates the file, so this archive replaces the store's file with
		// one entry holding the old record.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(xml.getBytes(UTF_8));
		}

		ConnectionFileStore store = new ConnectionFileStore();
		// The current file must already exist straight after construction, before any load is
		// called.
		assertTrue(Files.exists(AppUtils.resolvePath(store.getFileName())));
		ConnectionInfo info = (ConnectionInfo) store.loadConnections().get(0);

		assertEquals("old", info.getName());
		assertEquals(ConnectionMode.MULTI, info.getConnectionMode());
		// The seed written without a port, db2, comes back with 27017, while db1 keeps its 27018.
		assertEquals(List.of(new Server("db1", 27018), new Server("db2", 27017)), info.getServers());
		assertEquals(ReadPreference2.SECONDARY, info.getReadPreference());
		assertEquals("secret", new String(info.getKeyData().getChars()));
		assertTrue(info.isSshEnabled());
		assertEquals("bastion", info.getSshAddress());
		// The SSH port in the record is "x", not a number, and is expected to come back as 22.
		assertEquals(22, info.getSshPort());
	}
}
