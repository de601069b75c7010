/*
 * Reads an import process's output one line at a time and passes each line to LineParser with a
 * LineImportListener bound to this task. The archive and gzip flags are taken from the builder
 * factory once, at construction. total starts as the number of operations.
 */
package unnamed;

import java.util.Map;

import org.pmw.tinylog.Logger;

public class LineImportTask extends ProcessOutputReader {

	protected final boolean isArchive;
	/**
	 * Read by the listener to choose between a progress bar and a size status.
	 */
	protected final boolean isNotGzip;

	public LineImportTask(ProcessBuilderFactory builderFactory,
			ParentOperation parentOperation, Map operations) {
		super(builderFactory, parentOperation, operations);
		this.isArchive = builderFactory.hasFlag(ImportFlag.ARCHIVE);
		this.isNotGzip = !builderFactory.hasFlag(ImportFlag.GZIP);
		total.set(operations.size());
	}

	private final LineListener listener = new LineImportListener(this);

	@Override
	protected void onLine(String line) {
		Logger.debug("Parsing new line: {0}", line);
		// A line that fails to parse is logged with its text and skipped, so no exception leaves
		// onLine.
		try {
			LineParser.parse(line, listener);
		} catch (Throwable e) {
			Logger.warn(e, "Parsing output {0}", line);
		}
	}

}
