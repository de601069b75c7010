/*
 * Reuses the SqlFileExporter output path but collects the text in an in-memory StringWriter
 * instead of a file, then hands it to the SWT clipboard. openOutput wraps the buffer in the
 * inherited writer. onFinalize closes the cursor, flushes the writer and schedules a
 * ClipboardSetter with asyncExec, which runs it later on the display's UI thread.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.io.BufferedWriter;
import java.io.StringWriter;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ClipboardExporter extends SqlFileExporter
{
	  protected StringWriter buffer;
	protected final Shell shell;

	public ClipboardExporter(MongoClient client, String sourceName, String database, String collection,
			BasicDBObject filter, BasicDBObject project, BasicDBObject sort, int skip,
			int pageSize, RetrievalListener listener, TableSource source, Shell shell) {
		super(client, sourceName, database, collection, filter, project, sort, skip, pageSize, listener, source, "");
		this.shell = shell;
	}

	public ClipboardExporter(MongoClient client, String sourceName, String database, String collection, 
			DBCursor cursor, RetrievalListener listener, TableSource source, Shell shell) {
		super(client, sourceName, database, collection, cursor, listener, source, "");
		this.shell = shell;
	}

	/**
	 * @see unnamed.SqlFileExporter#openOutput()
	 */
	@Override
	protected boolean openOutput() 
	{
		  buffer = new StringWriter();
	    writer = new BufferedWriter(buffer);
			return true;
		
	}	
	
	/**
	 * @see unnamed.DocumentRetriever#onFinalize(java.lang.String[])
	 */
	 @Override	  
	 protected boolean onFinalize(String[] message)
	 {
	    closeCursor();
		  try {
			  
        // Without this flush, text still held in the BufferedWriter would be missing from the
        // buffer's string.
        writer.flush();
        final String str = buffer.toString();
        Display display = shell.getDisplay();
        // asyncExec returns at once, so true means the copy was scheduled, not that it succeeded;
        // a failed copy is shown by ClipboardSetter's own dialog.
        display.asyncExec(new ClipboardSetter(this, display, str));
              
        return true;

     } catch (Exception e) {
        // The caller receives the failure text through the first slot of the message array.
        message[0] = "Couldn't export to clipboard:\n" + e.getMessage();
        return false;
     }
	 }
}
