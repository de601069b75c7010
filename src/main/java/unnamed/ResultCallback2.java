package unnamed;

import java.util.function.Consumer;

public class ResultCallback2 extends AsyncCallback {

    /**
     * Execution command result.
     */
    protected Object result = null;

    /**
     * Function to evaluate over result in case of successful operation.
     */
    protected Consumer onSuccess = null;

    /**
     * Function to evaluate over error message in case of failed operation.
     */
    protected Consumer onError = null;

    /**
     * Creates result callback by specifying success and error functions. Either of them may be null.
     *
     * @param success success function
     * @param error   error function
     */
    public ResultCallback2(Consumer success, Consumer error) {
        onSuccess = success;
        onError = error;
    }

    /**
     * Sets command execution result.
     */
    public void setResult(Object result) {
        // run passes on whatever value is set at the moment it executes.
        this.result = result;
    }

    /**
     * Returns command execution result.
     */
    public Object getResult() {
        return result;
    }

    /**
     * If operation was executed successfully, evaluates result over <code>onSuccess</code> function. Else, evaluates
     * error message over <code>onError</code> function.
     */
    @Override
    public void run() {
        // Exactly one branch runs, and a null handler makes that branch a no-op. onSuccess
        // receives null if setResult was never called.
        if (hasError()) {
            if (onError != null) {
                onError.accept(errorMessage);
            }
        } else {
            if (onSuccess != null) {
                onSuccess.accept(getResult());
            }
        }
    }
}
