package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Where the program keeps its files: the folder named by the system property "app.data.dir",
 * else ".unnamed" in the user's home. The folder is created on first use.
 */
public class AppUtils {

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

	/** What the licence in force allows. */
	public interface License {
		boolean isEnterprise();
	}

	/** No licence is granted here: the program runs as the free edition. */
	public static License getLicense() {
		return () -> false;
	}

	/**
	 * Whether the enterprise edition is licensed; it never is here, so this tells the user and
	 * refuses.
	 */
	public static boolean requireEdition(Shell shell, AppLinks link) {
		if (getLicense().isEnterprise())
			return true;
		Dialogs.openError(shell, "Enterprise Edition", "This needs the Enterprise edition, and no licence for it is installed.");
		return false;
	}
}
