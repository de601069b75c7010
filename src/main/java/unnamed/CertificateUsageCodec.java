package unnamed;

/**
 * Turns values into the text stored in the connection file.
 */
public class CertificateUsageCodec {
	/** The constant's name, which CertificateUsage.fromString reads back; empty for null. */
	public static String encode(Enum value) {
		return value == null ? "" : value.name();
	}
}
