package unnamed;

/**
 * Receives the three parts of an asynchronous result, e.g. request id, count and error message.
 */
@FunctionalInterface
public interface ResultCallback {
	void accept(Object first, Object second, Object third);
}
