package unnamed;

/**
 * Which certificates a TLS connection relies on. DEFAULT: the root CA file when one is set, else
 * the Java trust store, and the client certificate when one is set.
 */
public enum CertificateUsage {
	DEFAULT;

	/** Matches the constant name, ignoring case; anything else gives DEFAULT. */
	public static CertificateUsage fromString(String text) {
		for (CertificateUsage usage : values()) {
			if (usage.name().equalsIgnoreCase(text == null ? "" : text.trim()))
				return usage;
		}
		return DEFAULT;
	}
}
