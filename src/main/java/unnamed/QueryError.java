package unnamed;

/**
 * An SQL statement that cannot be turned into a query the program runs.
 */
public class QueryError extends Exception {
	public QueryError(String message) {
		super(message);
	}

	public QueryError(String message, Throwable cause) {
		super(message, cause);
	}
}
