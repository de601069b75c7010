package unnamed;

/**
 * How the SSH tunnel logs in: with a password or with a private key file.
 */
public enum AuthMode {
	PASSWORD, PRIVATE_KEY;

	/**
	 * Matches the constant name, ignoring case; anything else gives PASSWORD.
	 */
	public static AuthMode parse(String text) {
		for (AuthMode mode : values()) {
			if (mode.name().equalsIgnoreCase(text == null ? "" : text.trim()))
				return mode;
		}
		return PASSWORD;
	}
}
