/*
 * Runs FileJsonValidator over one file as a background task and reports the result to an optional
 * listener. run creates the query and the validator, then shares this task's cancel flag with the
 * validator so cancel stops the parse loop. It then calls validate and tells the listener of an
 * abort, completion or failure. It also stores the parsed document count as the query's batch
 * index. The cancel flag doubles as the finished state, since run sets it when it ends.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.pmw.tinylog.Logger;

public class JsonValidationTask implements BackgroundTask, Runnable {
    private boolean started = false;
    /**
     * Shared with the validator. It is true both after cancel and after run ends, which is what
     * isFinished reports.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private RetrievalListener listener;
    private JsonValidator validator;
    private DbQuery query;
    /**
     * True after an abort or a failure, false after a completed validation.
     */
    private boolean failed = false;
    private String path = null;

    public JsonValidationTask(String path) {
        this.path = path;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public boolean hasStarted() {
        return started;
    }

    @Override
    public boolean isFinished() {
        // Reports the cancel flag, which run sets in its finally block. A task that was never run
        // therefore reads as unfinished.
        return cancelled.get();
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    @Override
    public long getTotalCount() {
        // Both counters read the validator, which exists only once run has created it; before that
        // they read 0.
        return validator == null ? 0 : validator.totalSize;
    }

    @Override
    public long getProcessedCount() {
        return validator == null ? 0 : validator.offset;
    }

    @Override
    public void run() {
        try {
            Logger.debug("Json validation started: " + this);
            query = new NonEmptyDocument(null, null, null);
            validator = new FileJsonValidator(path);
            // Cleared before sharing. validate clears it again on entry, so a cancel that arrives
            // before validate starts is lost.
            cancelled.set(false);
            validator.setCancelFlag(cancelled);
            started = true;
            // The total is the file size in bytes.
            query.setTotal(getTotalCount());
            validator.validate();
            // validate returns normally when cancelled, so only the flag separates an abort from a
            // completion.
            if (cancelled.get()) {
                if (null != listener)
                    listener.onAborted(query);
                failed = true;
            } else {
                if (null != listener)
                    listener.onCompleted(query);
                failed = false;
            }
        } catch (Exception e) {
            // The validator's message is empty unless validate failed.
            if (null != listener) {
                if (null != validator)
                    listener.onFailed(query, validator.getErrorMessage(), false);
                else
                    listener.onFailed(query, e.getMessage(), false);
            }
            failed = true;
        } finally {
            if (null != validator) {
                // Stores the number of documents parsed so far, also after a failure or a cancel.
                query.setBatchIndex(validator.getDocumentCount());
                validator.dispose();
            }
            started = false;
            // Setting the flag marks the task finished for isFinished.
            cancelled.set(true);
            Logger.debug("Json validation terminated with " + !failed + " : " + this);
        }
    }

    /**
     * Set before run to receive callbacks. With null, the result shows only in isFailed.
     */
    public void setListener(RetrievalListener listener) {
        this.listener = listener;
    }


}
