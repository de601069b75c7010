package unnamed;

import java.io.File;

/**
 * Where IntelliShell finds the mongo shell executable (see ShellMode): the bundled one, which npm
 * installs from the program's package.json into node_modules/.bin of the folder the program runs
 * in (BUNDLED, the default); the one on the PATH (ON_PATH); or the one at the set path
 * (CUSTOM_PATH).
 */
public class ShellSettings {
	private static final ShellSettings INSTANCE = new ShellSettings();
	private static final String EXECUTABLE = OsUtil.isWindows() ? "mongosh.exe" : "mongosh";
	private static final File BUNDLED = new File("node_modules" + File.separator + ".bin", OsUtil.isWindows() ? "mongosh.cmd" : "mongosh");

	private ShellMode mode = ShellMode.BUNDLED;
	private String customPath;

	public static ShellSettings getShellSettings() {
		return INSTANCE;
	}

	public ShellMode getMode() {
		return mode;
	}

	public void setMode(ShellMode mode) {
		this.mode = mode;
	}

	public void setCustomPath(String customPath) {
		this.customPath = customPath;
	}

	/**
	 * The shell executable the mode names; a ShellConfigException, with the set path in
	 * CUSTOM_PATH mode, when there is none.
	 */
	public String getPath() {
		if (mode == ShellMode.BUNDLED) {
			if (BUNDLED.canExecute()) {
				return BUNDLED.getAbsolutePath();
			}
			throw new ShellConfigException("No bundled shell at " + BUNDLED.getAbsolutePath(), null);
		}
		if (mode == ShellMode.CUSTOM_PATH) {
			if (customPath != null && new File(customPath).canExecute()) {
				return customPath;
			}
			throw new ShellConfigException("No shell at " + customPath, customPath);
		}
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
