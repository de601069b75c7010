package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

/**
 * Saves the bytes of a binary field to a file. The consumer gets the error message, or null when
 * the file was written; the runnable runs after it either way.
 */
class WriteBinaryFieldTask implements Runnable {
	final File file;
	final byte[] data;
	final Consumer result;
	final Runnable onCompletion;

	WriteBinaryFieldTask(MongoDocumentOperations owner, File file, byte[] data, Consumer result, Runnable onCompletion) {
		this.file = file;
		this.data = data;
		this.result = result;
		this.onCompletion = onCompletion;
	}

	@Override
	public void run() {
		String error = null;
		try {
			Files.write(file.toPath(), data);
		} catch (Exception e) {
			Logger.error(e, "Failed to write binary field to " + file);
			error = "Could not write " + file + ":\n\n" + e.getMessage();
		}
		if (result != null) {
			result.accept(error);
		}
		if (onCompletion != null) {
			onCompletion.run();
		}
	}
}
