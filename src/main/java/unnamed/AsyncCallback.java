package unnamed;

import com.google.common.base.Strings;

/**
 * Callback to execute upon execution of asynchronous operation.
 */
public abstract class AsyncCallback implements Runnable {

    /**
     * Error message set when running the command. If this message is empty, it means command was executed
     * successfully.
     */
    protected String errorMessage = "";

    /**
     * Operation progress.
     */
    protected int progress = 0;

    /**
     * Shows whether callback has error message. If this value is <code>true</code>, operation did not run properly.
     */
    public boolean hasError() {
        // errorMessage is never null, because the setter maps null to "" and trims. A
        // whitespace-only message therefore counts as success.
        return !errorMessage.isEmpty();
    }

    /**
     * Sets error message of command execution.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = Strings.nullToEmpty(errorMessage).trim();
    }

    /**
     * Sets operation progress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
