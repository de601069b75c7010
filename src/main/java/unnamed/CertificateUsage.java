package unnamed;

/**
 * Which certificates a TLS connection relies on. DEFAULT: the root CA file when one is set, else
 * the Java trust store, and the client certificate when one is set.
 */
public enum CertificateUsage {
	DEFAULT;

	/** DEFAULT is the only usage, so every text gives it. */
	public static CertificateUsage fromString(String text) {
		return DEFAULT;
	}
}
