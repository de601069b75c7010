package unnamed;

/**
 * String helpers.
 */
public class CertificateUsageCodec {

	/**
	 * The count with the noun, plural unless the count is 1: "1 Document", "3 Documents".
	 */
	public static String countLabel(String noun, int count) {
		return count + " " + noun + (count == 1 ? "" : "s");
	}
}
