/*
 * Reads an import process's output one line at a time. It passes each line to OutputParser
 * together with an ImportOutputListener bound to this task. total starts as the number of
 * operations.
 */
package unnamed;

import java.util.Map;

import org.pmw.tinylog.Logger;

public class ImportOutputTask extends ProcessOutputReader {

	public ImportOutputTask(ProcessBuilderFactory builderFactory,
			Map operations, ParentOperation parentOperation) {
		super(builderFactory, parentOperation, operations);
		total.set(this.operations.size());
	}

	private final OutputListener listener = new ImportOutputListener(this);

	@Override
	protected void onLine(String line) {
		try {
			OutputParser.parse(line, listener);
		} catch (Throwable e) {
			Logger.warn(e, "Parsing output {0}", line);
		}
	}

}
