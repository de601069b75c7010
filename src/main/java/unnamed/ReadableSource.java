package unnamed;

import java.io.Reader;

/**
 * Text to import: its size for the progress and a new reader over it.
 */
public interface ReadableSource {
	long getSize();

	Reader getReader();
}
