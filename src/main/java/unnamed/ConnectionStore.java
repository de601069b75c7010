/*
 * Reads and writes the connection list as an XStream map stored in one fixed entry of a zip file
 * at a path named by the subclass. loadConnections first may warn about an upgrade file. When the
 * main file is missing, it falls back to the first existing legacy path and writes what it read
 * back to the main path. saveConnections serialises to memory before touching the file and reports
 * failures in an error dialog instead of throwing. updateConnections is a load-modify-save cycle
 * through a ConnectionMap.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * This abstract class provides functionality for reading/writing connections to disk.
 */
public abstract class ConnectionStore {
	
	/**
	 * Shared by every instance and subclass, so the upgrade dialog appears at most once per loaded
	 * class, even across different stores.
	 */
	private static boolean upgradeWarningShown;
	/**
	 * Per store subclass; an absent entry means that subclass has not yet handled the upgrade
	 * warning.
	 */
	private static Map<Class<?>, Boolean> upgradeWarnedByClass;
	
	protected final XStream xstream;
	/**
	 * Stays null with the no-argument constructor, in which case dialogs get no parent shell.
	 */
	protected Shell shell;
	
	static {
		ConnectionStore.upgradeWarningShown = false;
		ConnectionStore.upgradeWarnedByClass = new HashMap<>();
	}
	
	public ConnectionStore(final Shell shell) {
		this.xstream = XmlSerializer.createXStream();
		this.shell = shell;
	}
	
	public ConnectionStore() {
		this.xstream = XmlSerializer.createXStream();
	}
	
	protected Shell getShell() {
		return this.shell;
	}
	
	protected String[] getLegacyFileNames() {
		return new String[0];
	}
	
	protected abstract String getUpgradeFileName();
	
	protected abstract String getFileName();
	
	protected abstract String getUpgradeMessage();
	
	protected abstract String getVersion();
	
	protected void warnIfUpgradeNeeded() {
		// Any exception here, including one from the dialog, is swallowed so that loading always
		// continues.
		try {
			final Path v2file = AppUtils.resolvePath(this.getUpgradeFileName());
			if (v2file != null && Files.exists(v2file, new LinkOption[0])) {
				// The default of true lets the first check of each subclass through; afterwards
				// the false entry makes it return early.
				if (!ConnectionStore.upgradeWarnedByClass.getOrDefault(this.getClass(), true)) {
					return;
				}
				// A second subclass that finds an upgrade file is still marked as handled, but
				// gets no dialog of its own.
				if (!ConnectionStore.upgradeWarningShown) {
					MessageDialog.openWarning(this.shell, "Upgrading this application is encouraged", this.getUpgradeMessage());
				}
				ConnectionStore.upgradeWarningShown = true;
				ConnectionStore.upgradeWarnedByClass.put(this.getClass(), false);
			}
		}
		catch (Exception ex) {}
	}
	
	public List<ConnectionProfile> loadConnections() {
		this.warnIfUpgradeNeeded();
		ArrayList<ConnectionProfile> connections = null;
		Path connectionsFile = AppUtils.resolvePath(this.getFileName());
		// True only when the main file exists; false means legacy or nothing, and any list that is
		// read is saved to the main path.
		boolean loadedSuccessfully = true;
		if (connectionsFile == null || !Files.exists(connectionsFile, new LinkOption[0])) {
			loadedSuccessfully = false;
			// The first legacy path that exists wins; strings that are not valid paths are logged
			// and skipped.
			for (final String filename : this.getLegacyFileNames()) {
				try {
					connectionsFile = Paths.get(filename, new String[0]);
					if (!Files.exists(connectionsFile, new LinkOption[0])) {
						continue;
					}
				}
				catch (InvalidPathException e) {
					Logger.warn(e, "Invalid legacy filename", new Object[0]);
					continue;
				}
				break;
			}
			// Checked again because the loop can end on a path that does not exist, or leave an
			// earlier value after an invalid entry.
			if (connectionsFile == null || !Files.exists(connectionsFile, new LinkOption[0])) {
				return new ArrayList<ConnectionProfile>();
			}
		}
		try (final ZipFile zipFile = new ZipFile(connectionsFile.toFile())) {
			// A missing entry makes getInputStream fail, which lands in the catch below and yields
			// an empty list.
			try (InputStream zipEntry = zipFile.getInputStream(zipFile.getEntry("3t.connectionmanager.connections"))) {
				final Map list = (Map)this.xstream.fromXML(zipEntry);
				// Cast relies on saveConnections always storing an ArrayList under this key.
				connections = (ArrayList<ConnectionProfile>)list.get("connections");
				if (connections == null) {
					// A readable file without the list is reported to the user and returns an
					// empty list without migrating.
					MessageDialog.openError(this.shell, "Error", "Invalid connection list file");
					return new ArrayList<ConnectionProfile>();
				}
			}
		}
		catch (Exception ex) {
			// Unreadable files are only logged, not shown to the user.
			Logger.error(ex, "Could not read connection list from disk", new Object[0]);
			return new ArrayList<ConnectionProfile>();
		}
		if (!loadedSuccessfully) {
			// Migration step: content read from a legacy path is written to the main file so that
			// later loads find it there.
			this.saveConnections(connections);
		}
		return connections;
	}
	
	public void saveConnections(final Collection<ConnectionProfile> connections) {
		final Map<String, Object> values = new LinkedHashMap<String, Object>();
		// LinkedHashMap keeps VERSION ahead of the list in the written XML.
		values.put("VERSION", this.getVersion());
		// Copied into an ArrayList whatever collection was passed, which keeps the cast in
		// loadConnections valid.
		values.put("connections", new ArrayList<ConnectionProfile>(connections));
		final Path fileName = AppUtils.resolvePath(this.getFileName());
		try {
			// Serialising into memory first means a serialisation failure leaves the existing file
			// untouched; only the write step can damage it.
			final ByteArrayOutputStream output = new ByteArrayOutputStream(8192);
			// Closing this stream finishes the entry and the archive, so the bytes are complete
			// before they are written out below.
			try (ZipOutputStream zipOutputStream = new ZipOutputStream(output)) {
				zipOutputStream.putNextEntry(new ZipEntry("3t.connectionmanager.connections"));
				this.xstream.toXML(values, zipOutputStream);
			}
			catch (XStreamException | IOException e) {
				Logger.warn(e, "Internal error serializing connections", new Object[0]);
				throw e;
			}
			catch (Exception e) {
				Logger.error(e, "Error serializing connections", new Object[0]);
				throw e;
			}
			// Default open options create the file or truncate an existing one.
			try (final BufferedOutputStream out = new BufferedOutputStream(Files.newOutputStream(fileName, new OpenOption[0]))) {
				out.write(output.toByteArray());
			}
			catch (IOException writeErr) {
				Logger.error(writeErr, "Error saving connections to disk. Connections file may have been corrupted: " + fileName, new Object[0]);
				throw writeErr;
			}
		}
		catch (Exception saveError) {
			// Every failure ends here and is shown in a dialog, so callers never see an exception
			// from saving.
			MessageDialog.openError(this.getShell(), "Error", "Couldn't store connection list\n\n" + saveError.getMessage());
		}
	}
	
	/**
	 * Every call is a full read and write of the file. Profiles are keyed by id, so a repeated id
	 * keeps its first position but takes the later profile. The updater's changes are saved in map
	 * order.
	 */
	public void updateConnections(final Consumer<ConnectionMap> updater) {
		final ConnectionMap connectionSource = new ConnectionMap(this);
		this.loadConnections().forEach(c -> connectionSource.put(c.getId(), c));
		updater.accept(connectionSource);
		this.saveConnections(connectionSource.values());
	}
}
