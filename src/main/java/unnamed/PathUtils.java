package unnamed;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Shell;

/**
 * Checks a file path typed by the user.
 */
public class PathUtils {
	/**
	 * The path without blanks around it.
	 */
	public static String normalizePath(final String path) {
		return path.trim();
	}

	/**
	 * Whether the text names a file: a valid path that is not a folder. Says why not and returns
	 * false otherwise.
	 */
	public static boolean validatePath(final Shell shell, final String path) {
		final Path file;
		try {
			file = Paths.get(path);
		} catch (final InvalidPathException ex) {
			Dialogs.openError(shell, "Invalid Path", "'" + path + "' is not a valid path: " + ex.getReason());
			return false;
		}
		if (Files.isDirectory(file)) {
			Dialogs.openError(shell, "Invalid Path", "'" + path + "' is a folder.");
			return false;
		}
		return true;
	}
}
