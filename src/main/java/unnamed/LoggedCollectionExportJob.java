/*
 * Exports a collection of documents, and then optionally a cursor's records, through the inherited
 * output that openOutput opens. run feeds items first and cursor records second to
 * processDocument, counting each document in processedCount and advancing dbQuery. It stops either
 * loop on thread interruption or when finished is set. onFinalize closes the cursor before the
 * superclass finalizes, and the listener then hears onFailed, onAborted, or completed.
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
public class LoggedCollectionExportJob extends ClipboardExporter {
	
	protected Collection items;	
	protected final Cursor exportCursor;		
	
	/**
	 * Constructor.
	 * 
	 * @param items
	 * @param listener
	 * @param exportSourceFormat
	 * @param shell
	 *            Window to use if issuing a dialog.
	 */
	public LoggedCollectionExportJob(final Collection items,
			final RetrievalListener listener, final TableSource exportSourceFormat,
			final Shell shell) {
		// Only the listener, the table source and the shell carry values into the superclass; its
		// leading arguments are nulls, empty strings and zeros.
		super(null, "", "", "",
				null, null, null, 0, 0, listener, exportSourceFormat, shell);
		this.exportCursor = null;
		this.items = items;		
	}

	/**
	 * Constructor.
	 * 
	 * @param items
	 * @param exportCursor
	 * @param listener
	 * @param exportSourceFormat
	 * @param shell
	 *            Window to use if issuing a dialog.
	 */
	public LoggedCollectionExportJob(final Collection items, final Cursor exportCursor,
			final RetrievalListener listener, final TableSource exportSourceFormat,
			final Shell shell) {
		super(null, "", "", "",
				null, null, null, 0, 0, listener, exportSourceFormat, shell);
		this.exportCursor = exportCursor;
		this.items = items;
	}		

	@Override
	public void run() 
	{
		started = true;
		finished = false;
		String[] err = new String[1];
		boolean aborted = false;
		dbQuery.reset();

		// With a cursor the total is overwritten with -2L, so items.size() is kept only when there
		// is no cursor.
		totalCount = items.size();
		if (this.exportCursor != null) {
			// total is unknown when reading from a cursor
			totalCount = -2L;
		}		
		
		// The result of openOutput is not checked, so the loops run right after it.
		this.openOutput();			

		for (Object obj : items) {

			if (Thread.currentThread().isInterrupted() || finished) {
				aborted = true;
				break;
			}

			if (!processDocument((Document) obj, null, err)) {
				listener.onFailed(dbQuery, err[0], false);
				finished = true;
				break;
			}
			processedCount++;
			dbQuery.nextBatch();
		}

		// The cursor is read only when the item loop ended without an abort or a document failure.
		if (!aborted && !finished && exportCursor != null) {

			try {
				while (exportCursor.hasNext()) {

					if (Thread.currentThread().isInterrupted() || finished) {
						aborted = true;
						break;
					}
					if (!processDocument(DocumentConverter.fromDBObject((DBObject) exportCursor.next(), ""),
							null, err)) {
						listener.onFailed(dbQuery, err[0], false);
						finished = true;
						break;
					}
					processedCount++;
					dbQuery.nextBatch();
				}
			} catch (Throwable t) {
				// A Throwable from the cursor is logged and reported with its message; no flag
				// records it, so run continues to finalize.
				Logger.warn(t);
				listener.onFailed(dbQuery, t.getMessage(), false);
			}
		}

		finished = true;

		// If finalizing fails, onFailed is reported and neither onAborted nor completed follows.
		if (!this.onFinalize(err)) {
			listener.onFailed(dbQuery, err[0], false);
			return;
		}

		// No failed flag is kept, so every run that was not aborted and whose finalize succeeded
		// reaches completed.
		if (aborted) {
			listener.onAborted(dbQuery);
		} else {
			completed();
		}
	}

	@Override
	protected boolean onFinalize(final String[] err) {
		closeExportCursor();
		return super.onFinalize(err);
	}

	private void closeExportCursor() {
		if (this.exportCursor != null) {
			try {
				Logger.debug("Closing export cursor");
				exportCursor.close();
			} catch (Exception ex) {
				Logger.warn(ex);
			}
		}
	}
}
