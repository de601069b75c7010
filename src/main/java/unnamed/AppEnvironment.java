package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The program's environment: its temporary folder is the system's.
 */
public class AppEnvironment {
	private static final AppEnvironment INSTANCE = new AppEnvironment();

	public static AppEnvironment getInstance() {
		return INSTANCE;
	}

	public Path getTempDirectory() {
		return Paths.get(System.getProperty("java.io.tmpdir"));
	}
}
