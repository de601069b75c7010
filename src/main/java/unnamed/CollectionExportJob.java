/*
 * Exports a fixed collection of documents, and then optionally the records of a database cursor,
 * through the CSV writer inherited from the superclass. run sets the shared started and finished
 * flags, builds the format and opens the writer, then feeds each item and each cursor record to
 * processDocument. For each document it raises processedCount and advances dbQuery. Either loop
 * stops early when the thread is interrupted or when finished turns true. onFinalize is overridden
 * so that the cursor is closed before the superclass finalizes, and the outcome is reported
 * through the listener's onFailed or onAborted, or through completed.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Job that exports a collection of documents and, optionally, the results of a cursor.
 */
public class CollectionExportJob extends DocumentExporterToClipboard {

    /**
     * Exported before any cursor records; each element is cast to Document, so an element of
     * another type throws ClassCastException inside run.
     */
    protected Collection items;
    /**
     * Null when the first constructor is used; when it is set, it is read after items and closed
     * in onFinalize, or directly when the format step ends the run.
     */
    protected final Cursor exportCursor;

    /**
     * Constructor.
     *
     * @param items
     * @param listener
     * @param exportFormat
     * @param shell Window to use if issuing a dialog.
     */
    public CollectionExportJob(final Collection items, final RetrievalListener listener,
                               final CsvOptions exportFormat, final Shell shell) {
        // The superclass receives nulls, empty strings and zeros for its leading arguments; only
        // the listener, format and shell are supplied here, because the documents come from items
        // and the cursor.
        super(null, "","","",null, null, null,0,0,listener, exportFormat, shell);
        this.exportCursor = null;
        this.items = items;
    }

    public CollectionExportJob(final Collection items, final Cursor exportCursor, final RetrievalListener listener,
                               final CsvOptions exportFormat, final Shell shell) {
        super(null, "","","",null, null, null,0,0,listener, exportFormat, shell);
        this.exportCursor = exportCursor;
        this.items = items;
    }

    @Override
    public void run() {

        started = true;
        finished = false;
        String[] err = new String[1];
        boolean aborted = false;
        boolean failed = false;
        dbQuery.reset();

        // With a cursor the item count is replaced by -2L, so totalCount equals items.size() only
        // for item-only exports.
        totalCount = items.size();

        if(this.exportCursor != null) {
            // total is unknown when reading from a cursor
            totalCount = -2L;
        }

        // If building the format or opening the writer set finished, the cursor is closed and run
        // returns with no listener callback.
        openWriter(buildFormat());
        // Options that the CSV format refuses were reported already.
        if (finished) {
            closeExportCursor();
            return;
        }

        for (Object obj : items) {

            if (Thread.currentThread().isInterrupted() || finished) {
                aborted = true;
                break;
            }

            // err is a one-element array so that processDocument can hand back a message, which is
            // then passed to onFailed.
            if (!processDocument((Document) obj, null, err)) {
                listener.onFailed(dbQuery, err[0], false);
                failed = true;
                finished = true;
                break;
            }
            processedCount++;
            dbQuery.nextBatch();
        }

        // The cursor is read only if the item loop ran to its end without an abort or a failure.
        if (!aborted && !finished && exportCursor != null) {

            try {
                while (exportCursor.hasNext()) {

                    if (Thread.currentThread().isInterrupted() || finished) {
                        aborted = true;
                        break;
                    }
                    if (!processDocument(DocumentConverter.fromDBObject((DBObject) exportCursor.next(), ""), null, err)) {
                        listener.onFailed(dbQuery, err[0], false);
                        failed = true;
                        finished = true;
                        break;
                    }
                    processedCount++;
                    dbQuery.nextBatch();
                }
            }  catch (Throwable t) {
                Logger.warn(t);
                listener.onFailed(dbQuery, t.getMessage(), false);
                failed = true;
            }
        }

        finished = true;

		// A failed finalize reports onFailed and returns, skipping onAborted and completed. A run
		// whose document already failed can therefore get two onFailed calls.
		if (!this.onFinalize(err)) {
            listener.onFailed(dbQuery, err[0], false);
            return;
        }

        // Abort takes precedence; a failed run gets no further callback here, and only a run that
        // was neither aborted nor failed calls completed.
        if (aborted) {
            listener.onAborted(dbQuery);
        }
        else if (!failed) {
            completed();
        }
    }

    @Override
    protected boolean onFinalize(final String[] err) {    		
    	closeExportCursor();
        return super.onFinalize(err);
    }    	

    /**
     * Close errors are logged rather than thrown, so super.onFinalize still runs.
     */
    private void closeExportCursor() {
    	if(this.exportCursor != null)
    	{
    		try
    		{
        		Logger.debug("Closing export cursor");
        		exportCursor.close();
    		}
    		catch(Exception ex)
    		{
    			Logger.warn(ex);
    		}
    	}
    }    	
}
