/*
 * Interface whose default methods forward each SSH getter to the single TunnelConfig that an
 * implementer supplies, so an implementer only writes getTunnelConfig.
 */
package unnamed;

/**
 * Something that may be reached through an SSH tunnel; the getters read its tunnel settings.
 */
public interface Connectable {
	/**
	 * Every default method calls this on each use, so it must not return null.
	 */
	TunnelConfig getTunnelConfig();

	default boolean isSshEnabled() { return getTunnelConfig().isEnabled(); }

	default String getSshAddress() { return getTunnelConfig().getAddress(); }

	default int getSshPort() { return getTunnelConfig().getPort(); }

	default String getSshUserName() { return getTunnelConfig().getUserName(); }

	default KeyData getSshPassword() { return getTunnelConfig().getPassword(); }

	default AuthMode getSshAuthMethod() { return getTunnelConfig().getAuthMode(); }

	default String getSshPrivateKeyPath() { return getTunnelConfig().getPrivateKeyPath(); }

	/**
	 * The passphrase is read from the config's private-key password, not from getPassword.
	 */
	default KeyData getSshPassphrase() { return getTunnelConfig().getPrivateKeyPassword(); }

	default boolean isUseSshPrivateKeyPassword() { return getTunnelConfig().isUsePrivateKeyPassword(); }
}
