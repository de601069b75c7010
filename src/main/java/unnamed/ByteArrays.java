package unnamed;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Byte array helpers.
 */
public class ByteArrays {
	/**
	 * Reverses the length bytes from offset in place.
	 */
	public static void reverse(byte[] bytes, int offset, int length) {
		ArrayUtils.reverse(bytes, offset, offset + length);
	}
}
