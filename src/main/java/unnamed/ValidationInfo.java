package unnamed;

/**
 * The validator of a collection as read from the server, or the error that stopped reading it.
 */
public class ValidationInfo {
	/** The validator as JSON text; empty when the collection has none. */
	public String validator = "";
	public String errorMessage;
}
