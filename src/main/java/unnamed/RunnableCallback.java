package unnamed;

import java.util.function.Consumer;

/**
 * Runs user-specified action upon completion of the operation. Evaluates error function, if required.
 */
public class RunnableCallback extends AsyncCallback {

    /**
     * Function to evaluate in case of successful operation.
     */
    protected Runnable action = null;

    /**
     * Function to evaluate over error message in case of failed operation.
     */
    protected Consumer onError = null;

    /**
     * Creates callback by specifying success and error functions. Either of them may be null.
     *
     * @param success success function
     * @param error   error function
     */
    public RunnableCallback(Runnable success, Consumer error) {
        this.action = success;
        onError = error;
    }

    @Override
    public void run() {
        // The action and the error handler never both run. errorMessage is non-empty only after a
        // non-blank setErrorMessage. A null handler skips its branch.
        if (hasError()) {
            if (onError != null) {
                onError.accept(errorMessage);
            }
        } else {
            if (action != null) {
                action.run();
            }
        }
    }
}
