package unnamed;

/**
 * An operation refused to run, e.g. because the view is read-only.
 */
public class OperationException extends RuntimeException {
	public OperationException(String message) {
		super(message);
	}
}
