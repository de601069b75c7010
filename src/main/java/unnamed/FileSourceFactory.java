package unnamed;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.SneakyThrows;

/**
 * A file to import from, read as UTF-8, or the file an export writes to.
 */
public class FileSourceFactory implements ImportSource {
	private final Path path;

	private FileSourceFactory(Path path) {
		this.path = path;
	}

	public static FileSourceFactory forPath(Path path) {
		return new FileSourceFactory(path);
	}

	public Path getPath() {
		return path;
	}

	@Override
	@SneakyThrows
	public long getSize() {
		return Files.size(path);
	}

	@Override
	@SneakyThrows
	public Reader getReader() {
		return Files.newBufferedReader(path, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
