/*
 * Feeds a fixed text to an import. Its size counts characters, and each getReader call starts a
 * fresh reader at the beginning.
 */
package unnamed;

import java.io.Reader;
import java.io.StringReader;

/**
 * A text to import, e.g. pasted documents.
 */
public class StringSource implements ImportSource {
	private final String text;

	public StringSource(String text) {
		this.text = text;
	}

	@Override
	public long getSize() {
		return text.length();
	}

	@Override
	public Reader getReader() {
		return new StringReader(text);
	}

	@Override
	public String toString() {
		return "Text";
	}
}
