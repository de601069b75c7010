package unnamed;

/**
 * String helpers: the text stored in the connection file, and count labels.
 */
public class CertificateUsageCodec {
	/** The constant's name, which CertificateUsage.fromString reads back; empty for null. */
	public static String encode(Enum value) {
		return value == null ? "" : value.name();
	}

	/**
	 * The count with the noun, plural unless the count is 1: "1 Document", "3 Documents".
	 */
	public static String countLabel(String noun, int count) {
		return count + " " + noun + (count == 1 ? "" : "s");
	}
}
