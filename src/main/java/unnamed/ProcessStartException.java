package unnamed;

/**
 * An external tool could not be started.
 */
public class ProcessStartException extends Exception {
	public ProcessStartException(String message, Throwable cause) {
		super(message, cause);
	}
}
