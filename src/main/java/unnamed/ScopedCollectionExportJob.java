/*
 * Exports a collection of documents, and then optionally a cursor's records, through the inherited
 * ClipboardExport configured with an ExportFormat and ExportSettings. run does not open an output
 * itself. It resets processedCount, sets the total, and feeds items and then cursor records to
 * processDocument, advancing dbQuery per document. Either loop stops on interruption or when
 * finished is set. onFinalize closes the cursor before the superclass finalizes, and the listener
 * then hears onFailed, onAborted, or completed only when nothing failed.
 */
package unnamed;

import com.mongodb.Cursor;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Job that exports a collection of documents and, optionally, the results of a cursor.
 */
public class ScopedCollectionExportJob extends ClipboardExport {

    protected Collection items;
    protected final Cursor exportCursor;		
    
    /**
     * Constructor.
     *
     * @param items
     * @param listener
     * @param exportFormat
     * @param settingsRepository
     * @param shell Window to use if issuing a dialog.
     */
    public ScopedCollectionExportJob(final Collection items, final RetrievalListener listener,
    		final ExportFormat exportFormat, final ExportSettings settingsRepository, final Shell shell) 
    {
        // Only the listener, export format, settings repository and shell carry values into the
        // superclass.
        super(null, "","","",null, null, null,0,0,listener, exportFormat, settingsRepository, shell);
        this.exportCursor = null;
        this.items = items;
    }

    public ScopedCollectionExportJob(final Collection items, final Cursor cursor, final RetrievalListener listener,
    		final ExportFormat exportFormat, final ExportSettings settingsRepository, final Shell shell) {
        super(null, "","","",null, null, null,0,0,listener, exportFormat, settingsRepository, shell);
        this.exportCursor = cursor;
        this.items = items;
    }

    @Override
    public void run() {

        started = true;
        finished = false;
        String[] err = new String[1];
        boolean aborted = false;
        boolean failed = false;
        // The count is zeroed directly instead of calling dbQuery.reset as the other jobs do.
        super.processedCount = 0;
        
        // -2L marks a cursor export whose total is unknown; otherwise the total is the item count.
        if (this.exportCursor == null) {
            super.totalCount = items.size();
        }
        else {
            // total is unknown when reading from a cursor
            super.totalCount = -2L;
        }

        for (Object obj : items) {

            if (Thread.currentThread().isInterrupted() || finished) {
                aborted = true;
                break;
            }

            if (!processDocument((Document) obj, null, err)) {
                listener.onFailed(dbQuery, err[0], false);
                failed = true;
                finished = true;
                break;
            }
            processedCount++;
            dbQuery.nextBatch();
        }

        // The cursor is read only when the item loop ran to its end.
        if (!aborted && !finished && exportCursor!= null) {

            try {
                while (exportCursor.hasNext()) {

                    if (Thread.currentThread().isInterrupted() || finished) {
                        aborted = true;
                        break;
                    }
                    // cursor.next() is passed to DocumentConverter.fromDBObject without a cast
                    // here.
                    if (!processDocument(DocumentConverter.fromDBObject(exportCursor.next(), ""), null, err)) {
                        listener.onFailed(dbQuery, err[0], false);
                        // finished stays false on this path; it is set true for every path just
                        // after the loop.
                        failed = true;
                        break;
                    }
                    processedCount++;
                    dbQuery.nextBatch();
                }
            }
            catch (Throwable t) {
                // The message is copied into err, so a later failed finalize reports with the same
                // array.
                Logger.warn(t);
                err[0] = t.getMessage();
                failed = true;
                listener.onFailed(dbQuery, err[0], false);
            }
        }

        finished = true;

		// A failed finalize reports onFailed and returns before the abort or completion callbacks.
		if (!this.onFinalize(err)) {
            listener.onFailed(dbQuery, err[0], false);
            return;
        }

        // Abort wins; a failed run gets no completion, and a run that was neither aborted nor
        // failed calls completed.
        if (aborted) {
            listener.onAborted(dbQuery);
        } else if (!failed) {
            completed();
        }
    }

    @Override
    protected boolean onFinalize(final String[] err) {    		
    	closeExportCursor();
        return super.onFinalize(err);
    }    	

    private void closeExportCursor() {
    	if(this.exportCursor != null) {
    		try {
        		Logger.debug("Closing export cursor");
        		exportCursor.close();
    		} catch(Exception ex) {
    			Logger.warn(ex);
    		}
    	}
    }    	
}
