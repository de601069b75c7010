/*
 * Exports a collection of documents, and then optionally a cursor's records, as CSV through the
 * inherited CsvExport, which receives CSV options and a result variable name. run sets the total,
 * builds the CSVFormat and opens the writer, and ends through onFinalize if either step stops it.
 * It then feeds items and cursor records to processDocument, counting each document and advancing
 * dbQuery. Either loop stops on interruption or when finished is set. onFinalize closes the cursor
 * before the superclass finalizes, and the listener hears onFailed or onAborted, or completed is
 * called when nothing failed.
 */
package unnamed;

import com.mongodb.Cursor;

import java.util.Collection;

import org.apache.commons.csv.CSVFormat;
import org.pmw.tinylog.Logger;

/**
 * Job that exports a collection of documents and, optionally, the results of a cursor.
 */
public class StringCollectionExportJob extends CsvExport {

	protected Collection items;
	protected final Cursor exportCursor;	
    /**
     * Only the listener, the CSV options and resultVariableName carry values into the superclass.
     */
    public StringCollectionExportJob(final Collection items, final RetrievalListener listener,
    		final CsvOptions exportFormat, final String resultVariableName) 
    {
        super(null, "","","",null, null, null,0,0,listener, exportFormat, resultVariableName);
        this.items = items;
        this.exportCursor = null;
    }

    public StringCollectionExportJob(final Collection items, final Cursor cursor, final RetrievalListener listener,
    		final CsvOptions exportFormat, final String resultVariableName) 
    {
        super(null, "","","",null, null, null,0,0,listener, exportFormat, resultVariableName);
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
        dbQuery.reset();

		// -2L marks a cursor export whose total is unknown; otherwise the total is the item count.
		if (this.exportCursor == null) {
			totalCount = items.size();
		} else {
			// total is unknown when reading from a cursor
			totalCount = -2L;
		}        
        
        CSVFormat csvFormat = this.buildFormat();
        // finished is checked first because buildFormat can set it, and in that case openWriter is
        // never called. Either stop runs onFinalize to close the cursor, and run returns with no
        // listener callback.
        if (finished || !openWriter(csvFormat)) {
            // Abort export if initialization fails.            
            finished = true;
            onFinalize(err);
            return;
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
                Logger.warn(t);
                // The throwable's message goes into err, so a later failed finalize reports with
                // it; finished stays false until the line below the loop.
                err[0] = t.getMessage();
                listener.onFailed(dbQuery, err[0], false);
                failed = true;
            }
        }
        
        finished = true;

		// A failed finalize reports onFailed and returns before the abort or completion callbacks.
		if (!this.onFinalize(err)) {
            listener.onFailed(dbQuery, err[0], false);
            return;
        }

        // Abort takes precedence; a failed run gets no completion, and a run that was neither
        // aborted nor failed calls completed.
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
     * Close errors are logged, not thrown, so super.onFinalize still runs after this.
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
