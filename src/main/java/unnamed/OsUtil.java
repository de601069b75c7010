package unnamed;

/**
 * The operating system the program runs on.
 */
public class OsUtil {
	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
