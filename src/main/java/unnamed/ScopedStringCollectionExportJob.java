/*
 * Exports a collection of documents, and then optionally a cursor's records, to a file through the
 * inherited FileExport, which receives a result variable name, format and settings. run opens the
 * file first and returns through onFinalize if that fails. It then sets the total and feeds items
 * and cursor records to processDocument, counting each document and advancing dbQuery. Either loop
 * stops on interruption or when finished is set. onFinalize closes the cursor before the
 * superclass finalizes. Success is reported through listener.onCompleted directly, and aborts and
 * failures through onAborted and onFailed.
 */
package unnamed;

import com.mongodb.Cursor;

import java.util.Collection;

import org.pmw.tinylog.Logger;

/**
 * Job that exports a collection of documents and, optionally, the results of a cursor.
 */
public class ScopedStringCollectionExportJob extends FileExport {
	
	/**
	 * final only fixes the reference; the collection is iterated as given, and each element is
	 * cast to Document.
	 */
	protected final Collection items;
	protected final Cursor exportCursor;	
	
	/**
     * Constructor.
     *
     * @param items
     * @param listener
     * @param resultVariableName
     * @param exportFormat
     * @param settingsRepository
     */
    public ScopedStringCollectionExportJob(final Collection items, final RetrievalListener listener,
    		final String resultVariableName, final ExportFormat exportFormat, final ExportSettings settingsRepository) 
    {
        // The listener, resultVariableName, export format and settings repository are the only
        // values passed to the superclass.
        super(null, "","","",null, null, null,0,0,listener, resultVariableName, exportFormat, settingsRepository);        
        this.items = items;
        this.exportCursor = null;
    }

    public ScopedStringCollectionExportJob(final Collection items, final Cursor cursor, final RetrievalListener listener,
    		final String resultVariableName, final ExportFormat exportFormat, final ExportSettings settingsRepository) 
    {
        super(null, "","","",null, null, null,0,0,listener, resultVariableName, exportFormat, settingsRepository);
        this.items = items;
        this.exportCursor = cursor;
    }

    @Override
    public void run() {

        started = true;
        finished = false;
        String[] err = new String[1];
        boolean aborted = false;
        boolean failed = false;
                        
        // The file is opened before totalCount is set; on failure, onFinalize closes the cursor
        // and run returns with no listener callback.
        if (!openFile()) {
            // Abort export if initialization fails.            
            finished = true;
            onFinalize(err);
            return;
        }
        
		// With a cursor the total is -2L; otherwise it is the item count.
		if (this.exportCursor == null) {
			totalCount = items.size();
		} else {
			// total is unknown when reading from a cursor
			totalCount = -2L;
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

        // The cursor is read only if the item loop finished without an abort or a failure.
        if (!aborted && !finished && exportCursor != null) {

            try {
                while (exportCursor.hasNext()) {

                    if (Thread.currentThread().isInterrupted() || finished) {
                        aborted = true;
                        break;
                    }
                    if (!processDocument(DocumentConverter.fromDBObject(exportCursor.next(), ""), null, err)) {
                        listener.onFailed(dbQuery, err[0], false);
                        failed = true;
                        finished = true;
                        break;
                    }
                    processedCount++;
                    dbQuery.nextBatch();
                }

            } catch (Throwable t) {
                // A cursor error is logged at debug level and marks the run both failed and
                // finished.
                Logger.debug(t);
                err[0] = t.getMessage();
                listener.onFailed(dbQuery, err[0], false);
                failed = true;
                finished = true;
            }
        }
        
        // finished is true on every path from here.
        finished = true;

		// A failed finalize reports onFailed and returns before the abort or completion callbacks.
		if (!this.onFinalize(err)) {
            listener.onFailed(dbQuery, err[0], false);
            return;
        }

        if (aborted) {
            listener.onAborted(dbQuery);
        }
        else if (!failed) {
            // Completion goes straight to the listener with dbQuery here, rather than through
            // completed.
            listener.onCompleted(dbQuery);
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
    		}
    		catch(Exception ex) {
    			Logger.warn(ex);
    		}
    	}
    }    
}
