/*
 * Exports retrieved documents to a UTF-8 text file in a chosen export format. run opens the file,
 * then starts the retriever loop. Each document is formatted and passed to the text writer
 * adapter, which writes through this class's write and newLine into the buffered file writer.
 * onFinalize closes the cursor, flushes the adapter and closes the file. If the file cannot be
 * opened, the failure goes to the listener and no query runs.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Paths;

import org.pmw.tinylog.Logger;

public class FileExport extends DocumentRetriever implements TextSink {

	protected final String filePath;
	protected BufferedWriter writer = null;
	protected final Formatter formatter;
	private final TextWriterAdapter textWriter;

	public FileExport(MongoClient client, String database, String collection, String sourceName
			, BasicDBObject query, BasicDBObject project, BasicDBObject sort, int skip, int batchSize
			, RetrievalListener listener, String filePath, ExportFormat format, ExportSettings settings) {
		super(client, database, collection, sourceName, query, project, sort, skip, batchSize, 0, listener);
		this.filePath = filePath;
		super.storeDocuments = false;
		formatter = ValueConverter.createFormatter(format);
		textWriter = new TextWriterAdapter(settings, this);
	}

	/**
	 * For documents that are already queued on a cursor
	 */
	public FileExport(MongoClient client, String database, String collection, String sourceName
			, DBCursor cursor
			, RetrievalListener listener, String filePath, ExportFormat format, ExportSettings settings) {
		super(client, database, collection, sourceName, cursor, listener);
		this.filePath = filePath;
		super.storeDocuments = false;
		formatter = ValueConverter.createFormatter(format);
		textWriter = new TextWriterAdapter(settings, this);
	}

	@Override
	public void run() {

		if (!openFile()) {
			return;
		}

		this.noCursorTimeout = true;
		this.countFirst = true;
		super.run();
	}

	/**
	 * Resolves the path to an absolute one, creates missing parent directories and opens the file,
	 * truncating any existing content. Any exception, not only IOException, is reported, logged
	 * and ends the export with finished set.
	 */
	protected boolean openFile() {
		try {
			File targetPath = Paths.get(filePath).toAbsolutePath().toFile();
			if (targetPath.toPath().getParent() != null) {
				targetPath.toPath().getParent().toFile().mkdirs();
			}
			this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(targetPath), "UTF-8"));
			Logger.debug("Successfully created/opened {0}", targetPath.toPath().toAbsolutePath());
			return true;
		} catch (Exception thrown) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			String errmsg = dbcoll + "Couldn't open target file '" + filePath + "': " + thrown.getMessage();
			listener.onFailed(dbQuery, errmsg, false);
			finished = true;
			Logger.warn(thrown, errmsg);
			return false;
		}
	}

	@Override
	public void write(String text) throws IOException {
		writer.write(text);
	}

	@Override
	public void newLine() throws IOException {
		// BufferedWriter.newLine writes the platform line separator, so line endings in the file
		// depend on the system running the export.
		writer.newLine();
	}

	@Override
	protected boolean processDocument(Document doc, DBObject dbObject, String[] error) {
		FormatResult result;
		try {
			result = formatter.format(doc);
			textWriter.append(result);
			return true;
		} catch (IOException e) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			error[0] = dbcoll + "Couldn't write to export file " + filePath + " : \n" + e.getMessage();
			Logger.error(error[0]);
			Logger.error(e);
			return false;
		}
	}

	@Override
	protected boolean onFinalize(String[] error) {

		closeCursor();

		try {
			if (writer != null) {
				try {
					// The flush sits inside try-finally so the file is closed even if the final
					// flush fails; that IOException is then reported.
					textWriter.flush();
				} finally {
					writer.close();
				}
			}
		} catch (IOException ex) {
			String dbcoll = "[" + database + "." + collection + "@" + sourceName + "] : \n";
			error[0] = dbcoll + "Couldn't properly close export file " + filePath;
			return false;
		}

		return true;
	}

}
