package unnamed;

import java.io.File;

/**
 * Where IntelliShell finds the mongo shell executable: on the PATH.
 */
public class ShellSettings {
	private static final ShellSettings INSTANCE = new ShellSettings();
	private static final String EXECUTABLE = OsUtil.isWindows() ? "mongosh.exe" : "mongosh";

	public static ShellSettings getShellSettings() {
		return INSTANCE;
	}

	public ShellMode getMode() {
		return ShellMode.ON_PATH;
	}

	/**
	 * The shell executable found on the PATH.
	 */
	public String getPath() {
		final String path = System.getenv("PATH");
		if (path != null) {
			for (final String dir : path.split(File.pathSeparator)) {
				final File file = new File(dir, EXECUTABLE);
				if (file.canExecute()) {
					return file.getPath();
				}
			}
		}
		throw new ShellConfigException("No " + EXECUTABLE + " on the PATH", null);
	}
}
