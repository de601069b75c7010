package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Observable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * The program's name, version, licence and settings, and where it keeps its files: the folder
 * named by the system property "app.data.dir", else ".unnamed" in the user's home. The folder is
 * created on first use.
 */
public class AppUtils {

	/**
	 * The window icons, one a size.
	 */
	private static final int[] WINDOW_ICON_SIZES = {16, 24, 32, 48, 64, 128, 256};

	/**
	 * Tells its observers when the licence changes. Nothing installs a licence, so it never fires.
	 */
	private static final Observable licenseNotifier = new Observable();

	public static String getName() {
		return "Desktop Client";
	}

	/**
	 * The version in the program's jar; empty when it runs from the class folders.
	 */
	public static String getAppVersion() {
		final String version = AppUtils.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	public static String getOperatingSystem() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	/**
	 * The licence in force. No licence can be installed, so it is always the free edition.
	 */
	public static Licensable getLicense() {
		return Licensable.DEFAULT;
	}

	public static Observable getLicenseNotifier() {
		return licenseNotifier;
	}

	public static DriverSettings getSettings() {
		return DriverSettings.getInstance();
	}

	/**
	 * Whether the licence covers the feature; if not, says so and returns false. The free edition
	 * covers none of them.
	 */
	public static boolean checkFeature(final Shell shell, final ProductConstants feature) {
		if (!getLicense().isCore()) {
			return true;
		}
		Dialogs.openInformation(shell, feature.title, feature.title + " is not part of the " + getLicense().getName() + ".");
		return false;
	}

	/**
	 * Whether the licence is of the enterprise edition; if not, says so and returns false.
	 */
	public static boolean requireEdition(final Shell shell, final AppLinks link) {
		if (getLicense().isEnterprise()) {
			return true;
		}
		Dialogs.openInformation(shell, "Enterprise Edition", "This needs the Enterprise edition; the license in force is the " + getLicense().getName() + ".");
		return false;
	}

	/**
	 * Adds the window icons, one a size, to the list. They are the caller's to dispose.
	 */
	public static void loadWindowImages(final List images) {
		final Display display = Display.getDefault();
		for (final int size : WINDOW_ICON_SIZES) {
			final String path = "/t3/utils/fc/app/" + size + "x" + size + ".png";
			try (InputStream in = AppUtils.class.getResourceAsStream(path)) {
				images.add(in == null ? null : new Image(display, in));
			} catch (IOException | RuntimeException e) {
				Logger.error(e, "Cannot load the window icon {}", path);
				images.add(null);
			}
		}
	}

	private static Path getAppDir() throws IOException {
		String dir = System.getProperty("app.data.dir");
		Path path = dir != null ? Paths.get(dir) : Paths.get(System.getProperty("user.home"), ".unnamed");
		return Files.createDirectories(path);
	}

	/** A data file of this program. */
	public static Path getDataFile(String name) {
		return resolvePath(name);
	}

	/** A file in the program's folder, or null when the folder cannot be made. */
	public static Path resolvePath(String name) {
		try {
			return getAppDir().resolve(name);
		} catch (IOException | SecurityException e) {
			Logger.error(e, "Cannot create the data folder");
			return null;
		}
	}

	/** A settings file, or null when the folder cannot be made. */
	public static Path getConfigPath(String name) {
		return resolvePath(name);
	}
}
