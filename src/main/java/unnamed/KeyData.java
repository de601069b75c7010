package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A secret (password or passphrase) as UTF-8 bytes. The no-argument form holds nothing: it is
 * what the converters write in place of a password that is not to be saved.
 */
public class KeyData {
	private byte[] data;

	public KeyData() {
		this.data = null;
	}

	public KeyData(byte[] data) {
		this.data = data;
	}

	public KeyData(char[] chars) {
		if (chars != null) {
			ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
			this.data = Arrays.copyOf(bytes.array(), bytes.limit());
		}
	}

	/** True when a value was given, even an empty one. */
	public boolean isSet() {
		return data != null;
	}

	/** True when a non-empty value was given. */
	public boolean hasValue() {
		return data != null && data.length > 0;
	}

	/** The secret as characters, empty when nothing is set. */
	public char[] getChars() {
		if (data == null)
			return new char[0];
		CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(data));
		return Arrays.copyOf(chars.array(), chars.limit());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KeyData && Arrays.equals(data, ((KeyData) o).data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}
}
