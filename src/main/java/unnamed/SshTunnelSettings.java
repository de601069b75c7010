/*
 * Holds the SSH tunnel settings of a connection, read through the TunnelConfig getters and changed
 * through the setters. The copy constructor and writeReplace work together: XStream writes either
 * this object or a copy whose two KeyData fields are fresh and empty, chosen by savePasswords.
 */
package unnamed;

/**
 * The SSH tunnel of a connection. XStream writes it field by field; the passwords are written
 * only when savePasswords is set (see writeReplace).
 */
public class SshTunnelSettings implements TunnelConfig {
	/**
	 * Defaults are a disabled tunnel on port 22 with password authentication; both KeyData fields
	 * start as empty objects rather than null.
	 */
	private boolean enabled = false;
	private String address = "";
	private int port = 22;
	private String userName = "";
	private KeyData password = new KeyData();
	private AuthMode authMode = AuthMode.PASSWORD;
	private String privateKeyPath = "";
	private KeyData privateKeyPassword = new KeyData();
	private boolean usePrivateKeyPassword = false;
	private boolean savePasswords = false;

	public SshTunnelSettings() {
	}

	/**
	 * Each field is copied by reference, so the two KeyData objects are shared with other.
	 * writeReplace therefore gives its copy new KeyData objects rather than changing the shared
	 * ones, which would also change the live settings.
	 */
	public SshTunnelSettings(SshTunnelSettings other) {
		enabled = other.enabled;
		address = other.address;
		port = other.port;
		userName = other.userName;
		password = other.password;
		authMode = other.authMode;
		privateKeyPath = other.privateKeyPath;
		privateKeyPassword = other.privateKeyPassword;
		usePrivateKeyPassword = other.usePrivateKeyPassword;
		savePasswords = other.savePasswords;
	}

	/** Called by XStream before writing: a copy without the passwords unless they are to be saved. */
	private Object writeReplace() {
		// Returning this writes the passwords as they are, so no copy is made.
		if (savePasswords)
			return this;
		SshTunnelSettings copy = new SshTunnelSettings(this);
		// Only the copy's passwords are replaced; this object keeps its passwords for use while
		// the program runs.
		copy.password = new KeyData();
		copy.privateKeyPassword = new KeyData();
		return copy;
	}

	@Override
	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	@Override
	public String getAddress() { return address; }

	public void setAddress(String address) { this.address = address; }

	@Override
	public int getPort() { return port; }

	public void setPort(int port) { this.port = port; }

	@Override
	public String getUserName() { return userName; }

	public void setUserName(String userName) { this.userName = userName; }

	@Override
	public KeyData getPassword() { return password; }

	/**
	 * The password setters wrap the given chars or bytes in a new KeyData, while
	 * setPrivateKeyPassword stores the given KeyData object itself.
	 */
	public void setPassword(char[] password) { this.password = new KeyData(password); }

	public void setPasswordBytes(byte[] password) { this.password = new KeyData(password); }

	@Override
	public AuthMode getAuthMode() { return authMode; }

	public void setAuthMode(AuthMode authMode) { this.authMode = authMode; }

	@Override
	public String getPrivateKeyPath() { return privateKeyPath; }

	public void setPrivateKeyPath(String privateKeyPath) { this.privateKeyPath = privateKeyPath; }

	@Override
	public KeyData getPrivateKeyPassword() { return privateKeyPassword; }

	public void setPrivateKeyPassword(KeyData privateKeyPassword) { this.privateKeyPassword = privateKeyPassword; }

	public void setPrivateKeyPasswordBytes(byte[] privateKeyPassword) { this.privateKeyPassword = new KeyData(privateKeyPassword); }

	@Override
	public boolean isUsePrivateKeyPassword() { return usePrivateKeyPassword; }

	public void setUsePrivateKeyPassword(boolean usePrivateKeyPassword) { this.usePrivateKeyPassword = usePrivateKeyPassword; }

	/**
	 * writeReplace reads this to decide whether the passwords are written with the settings.
	 */
	public boolean isSavePasswords() { return savePasswords; }

	public void setSavePasswords(boolean savePasswords) { this.savePasswords = savePasswords; }
}
