package unnamed;

/**
 * The SSH session of a connection could not be opened.
 */
public class SshException extends RuntimeException {
}
