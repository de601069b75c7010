package unnamed;

/**
 * Reads and writes the users and roles of a database: with the user commands (server 2.6 and
 * later) or, legacy, in the database's system.users collection.
 */
public class UserProvider {
	final boolean legacy;

	public UserProvider(final boolean legacy) {
		this.legacy = legacy;
	}
}
