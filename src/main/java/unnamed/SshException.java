package unnamed;

/**
 * The SSH session of a connection could not be opened.
 */
public class SshException extends RuntimeException {
	public SshException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
