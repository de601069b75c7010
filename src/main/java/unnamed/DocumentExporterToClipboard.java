/*
 * Reuses the CSV export pipeline but writes the CSV into an in-memory buffer instead of an
 * external target, then hands the text to the UI thread for the clipboard. openWriter sets up the
 * buffer and printer before rows are written. onFinalize flushes the buffer, schedules a
 * ClipboardCopyTask with asyncExec and closes the printer.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DocumentExporterToClipboard extends CsvExport {
	
	protected StringWriter clipboardBuffer;
	protected final Shell shell;
	
	public DocumentExporterToClipboard(
			MongoClient mongoClient,
			String connectionName,
			String databaseName,
			String collectionName,
			BasicDBObject queryObject,
			BasicDBObject fieldsObject,
			BasicDBObject sortObject,
			int skip,
			int limit, RetrievalListener listener, CsvOptions csvOptions, Shell shell) {
		super(mongoClient, connectionName, databaseName, collectionName, queryObject, fieldsObject, sortObject, skip, limit, listener, csvOptions, "");
		this.shell = shell;
	}

	public DocumentExporterToClipboard(MongoClient mongoClient, String srcConnectionName, String srcDatabaseName,
			String srcCollectionName, DBCursor dbCursor, RetrievalListener listener, CsvOptions csvOptions, Shell shell) {
		super(mongoClient, srcConnectionName, srcDatabaseName, srcCollectionName, dbCursor, listener, csvOptions, "");
		this.shell = shell;
	}
	
	@Override
	protected boolean openWriter(CSVFormat format) {
		// A fresh buffer is made on each call, so each export starts from empty text.
		clipboardBuffer = new StringWriter();
		writer = new BufferedWriter(clipboardBuffer);
		try {
			csvPrinter = new CSVPrinter(writer, format);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected boolean onFinalize(String[] err) {

		closeCursor();
		try {
			// The BufferedWriter must be flushed before reading the buffer, or the tail of the CSV
			// would still sit in the writer and be missing from the clipboard.
			writer.flush();
			String text = clipboardBuffer.toString();
			final Display display = shell.getDisplay();
			final Runnable clipboardWorker = new ClipboardCopyTask(this, display, text);
			// asyncExec returns at once and the clipboard is written later on the UI thread, so
			// failures there show as a dialog rather than through err.
			display.asyncExec(clipboardWorker);
			// The text was already captured as a String, so closing the printer here does not
			// change what reaches the clipboard.
			csvPrinter.close();
			return true;
		} catch (Exception e) {
			// err must be a non-null array when this path is reached, since the message is stored
			// in its first slot.
			err[0] = "Couldn't export to clipboard:\n" + e.getMessage();
			return false;
		}
	}
}
