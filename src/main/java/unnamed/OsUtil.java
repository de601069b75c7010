package unnamed;

import java.util.Locale;

/**
 * Which operating system the program runs on, from the "os.name" system property.
 */
public class OsUtil {
	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isLinux() {
		return OS.startsWith("linux");
	}
}
