package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.Arrays;

public class UuidUtil {

    /**
     * Reverses the first three UUID fields in place: bytes 0-3, 4-5 and 6-7. Bytes 8-15 keep their
     * order.
     */
    public static void swapCsUuidBytes(byte[] bytes) {
        ByteArrays.reverse(bytes, 0, 4); // swap _data1
        ByteArrays.reverse(bytes, 4, 2); // swap _data2
        ByteArrays.reverse(bytes, 6, 2); // swap _data3
    }

    /**
     * Reverses each 8-byte half in place.
     */
    public static void swapJavaUuidBytes(byte[] bytes) {
        ByteArrays.reverse(bytes, 0, 8); // swap MSUUID
        ByteArrays.reverse(bytes, 8, 8); // swap LSUUID
    }

    /**
     * A no-op with the same shape as the swap methods, for the unchanged byte order.
     */
    public static void keepBytes(byte[] bytes) {}

    /**
     * For binary UUID, we can change byte order via corresponding settings.
     */
    public static byte[] toDriverBytes(byte[] bytes) {
        // Exactly 16 bytes are required. The input is copied, so the caller's array keeps its
        // order.
        if (bytes.length != 16) {
            throw new IllegalArgumentException("bytes.length != 16");
        }

        // Copy bytes
        byte[] copy = Arrays.copyOf(bytes, bytes.length);

        // Prepare them for the driver according to UUID conversion setting
        switch (DriverSettings.getInstance().getUuidRepresentation()) {
            case CSUUID:
                swapCsUuidBytes(copy);
                break;
            case JUUID:
                swapJavaUuidBytes(copy);
                break;
            // Any other representation passes the bytes through unchanged.
            default:
                break;
        }

        return copy;
    }

    /**
     * Returns string representation of the given binary UUID.
     *
     * @param bytes UUID bytes
     * @return UUID representation
     */
    public static String toString(byte[] bytes) {
        // Fewer than 10 bytes makes substring throw. 16 bytes give the 8-4-4-4-12 layout.
        String hexString = BaseEncoding.base16().encode(bytes);
        return String.format("%s-%s-%s-%s-%s",
                hexString.substring(0, 8),
                hexString.substring(8, 12),
                hexString.substring(12, 16),
                hexString.substring(16, 20),
                hexString.substring(20));
    }
}
