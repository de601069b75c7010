package unnamed;

/**
 * Reads and writes the text form of a binary UUID.
 */
public abstract class UuidCodec {
	/** The 16 bytes the text stands for; IllegalArgumentException when it holds another count. */
	public abstract byte[] parseBytes(String data);

	/** Why the text is not a UUID, for the user. */
	public abstract String invalidLengthMessage(String data);

	/** The text of a new random UUID. */
	public abstract String generateUuidString();

	public abstract String toString(byte[] bytes);
}
