/*
 * Exports retrieved documents as text to the clipboard. Each document is formatted by the
 * formatter and handed to the text writer adapter, which calls back write and newLine to append
 * into an in-memory buffer. The retriever neither stores the documents nor skips counting, since
 * countFirst is set. When retrieval ends, onFinalize closes the cursor, flushes the adapter and
 * hands the whole buffer to a ClipboardCopyTask2 queued on the shell's display thread.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ClipboardExport extends DocumentRetriever implements TextSink {

    /**
     * Collects the text of every document in the export and is read once, in onFinalize.
     */
    StringBuilder buffer = new StringBuilder();
    protected final Shell shell;
    final Formatter formatter;
    private final TextWriterAdapter textWriter;

    public ClipboardExport(MongoClient client, String database, String collection, String sourceName
            , BasicDBObject query, BasicDBObject project, BasicDBObject sort, int skip, int batchSize
            , RetrievalListener listener, ExportFormat format, ExportSettings settings, Shell clipboardTransferWindow) {
        super(client, database, collection, sourceName, query, project, sort, skip, batchSize, 0, listener);

        super.storeDocuments = false;
        this.shell = clipboardTransferWindow;
        super.countFirst = true;
        formatter = ValueConverter.createFormatter(format);
        textWriter = new TextWriterAdapter(settings, this);
    }

    /**
     * Export documents that are already queued in a cursor
     */
    public ClipboardExport(MongoClient client, String database, String collection, String sourceName
            , DBCursor cursor
            , RetrievalListener errListener, ExportFormat format, ExportSettings settings, Shell clipboardTransferWindow) {
        super(client, database, collection, sourceName, cursor, errListener);

        super.storeDocuments = false;
        this.shell = clipboardTransferWindow;
        super.countFirst = true;
        formatter = ValueConverter.createFormatter(format);
        textWriter = new TextWriterAdapter(settings, this);
    }


    @Override
    public void write(String text) {
        buffer.append(text);
    }

    @Override
    public void newLine() {
        buffer.append('\n');
    }

    @Override
    protected boolean processDocument(Document doc, DBObject dbObject, String[] error) {

        FormatResult result;
        try {
            result = formatter.format(doc);
            textWriter.append(result);
        } catch (Exception e) {
            // Only a fixed message is reported here; returning false signals the failure to the
            // retriever through error[0].
            error[0] = "Couldn't build text for clipboard";
            return false;
        }

        return true;
    }

    @Override
    protected boolean onFinalize(String[] error) {

        closeCursor();

        try {
            // Flushing first pushes any text the adapter still holds into the buffer before the
            // buffer is read.
            textWriter.flush();
            String copyText = buffer.toString();

            //clipboard export must be run in UI thread
            final Display display = shell.getDisplay();
            // asyncExec returns at once, so a clipboard failure shows up later in a dialog rather
            // than in error[0]. This method reports success as soon as the task is queued.
            display.asyncExec(new ClipboardCopyTask2(this, display, copyText));

        } catch (Exception e) {
            error[0] = "Couldn't export to clipboard:\n" + e.getMessage();
            return false;
        }

        return true;
    }

}
