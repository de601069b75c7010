package unnamed;

/**
 * What the logged-in user of a connection may do.
 */
public interface Authorizer {
	boolean isAllowed(Privilege privilege);

	/** The user's name. */
	String getName();
}
