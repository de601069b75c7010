package unnamed;

/**
 * The settings of an SSH tunnel, as read by the connection code.
 */
public interface TunnelConfig {
	boolean isEnabled();

	String getAddress();

	int getPort();

	String getUserName();

	KeyData getPassword();

	AuthMode getAuthMode();

	String getPrivateKeyPath();

	KeyData getPrivateKeyPassword();

	boolean isUsePrivateKeyPassword();
}
