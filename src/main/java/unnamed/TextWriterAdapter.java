package unnamed;

import java.io.IOException;

/**
 * Writes formatted documents to a sink line by line, one document after the other; with the
 * settings' asArray they are written as one array: "[", the documents separated by ",", "]".
 * flush ends the text.
 */
public class TextWriterAdapter {
	private final ExportSettings settings;
	private final TextSink sink;
	private long count = 0;

	public TextWriterAdapter(ExportSettings settings, TextSink sink) {
		this.settings = settings;
		this.sink = sink;
	}

	public void append(FormatResult result) throws IOException {
		if (count == 0) {
			if (settings.asArray) {
				sink.write("[");
				sink.newLine();
			}
		} else {
			if (settings.asArray) {
				sink.write(",");
			}
			sink.newLine();
		}
		String[] lines = result.text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sink.newLine();
			}
			sink.write(lines[i]);
		}
		count++;
	}

	public void flush() throws IOException {
		if (settings.asArray) {
			if (count == 0) {
				sink.write("[");
			} else {
				sink.newLine();
			}
			sink.write("]");
			sink.newLine();
		} else if (count > 0) {
			sink.newLine();
		}
	}
}
