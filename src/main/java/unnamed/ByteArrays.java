package unnamed;

/**
 * Byte array helpers.
 */
public class ByteArrays {
	/**
	 * Reverses the length bytes from offset in place.
	 */
	public static void reverse(byte[] bytes, int offset, int length) {
		for (int i = offset, j = offset + length - 1; i < j; i++, j--) {
			byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
	}
}
