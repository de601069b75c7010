package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file as UTF-8, whatever the platform's default encoding.
 */
public class SafeFileReader extends FileReader {
	public SafeFileReader(File file) throws IOException {
		super(file, StandardCharsets.UTF_8);
	}
}
