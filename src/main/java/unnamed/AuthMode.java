package unnamed;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * How the SSH tunnel logs in: with a password or with a private key file.
 */
public enum AuthMode {
	PASSWORD, PRIVATE_KEY;

	/**
	 * Matches the constant name, ignoring case; anything else gives PASSWORD.
	 */
	public static AuthMode parse(String text) {
		return EnumUtils.getEnumIgnoreCase(AuthMode.class, StringUtils.trim(text), PASSWORD);
	}
}
