package unnamed;

import java.io.IOException;

/**
 * Where TextWriterAdapter writes exported text.
 */
public interface TextSink {
	void write(String text) throws IOException;

	void newLine() throws IOException;
}
