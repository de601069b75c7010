package unnamed;

import java.io.File;

/**
 * Names a file in the temporary folder for a name; null when there is none.
 */
public interface TempFileNamer {
	File tempFileFor(String name);
}
