package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class PairCallback extends AsyncCallback {

    /**
     * Results of the operation.
     */
    protected Object first = null;
    /**
     * Both results stay null unless set, and biAction then receives nulls.
     */
    protected Object second = null;

    protected BiConsumer biAction = null;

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
    public PairCallback(BiConsumer success, Consumer error) {
        this.biAction = success;
        onError = error;
    }

    /**
     * Sets first command execution result.
     */
    public void setFirst(Object first) {
        this.first = first;
    }

    public Object getFirst() {
        return first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public Object getSecond() {
        return second;
    }

    /**
     * If operation was executed successfully, evaluates both results over <code>biAction</code> function. Else,
     * evaluates error message over <code>onError</code> function.
     */
    @Override
    public void run() {
        // Runs either biAction with both results or onError with the message, never both. A null
        // handler skips its branch.
        if (hasError()) {
            if (onError != null) {
                onError.accept(errorMessage);
            }
        } else {
            if (biAction != null) {
                biAction.accept(getFirst(), getSecond());
            }
        }
    }
}
