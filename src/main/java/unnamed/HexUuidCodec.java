/*
 * Converts UUIDs between hex text and bytes. Parsing uppercases the text and strips every non-hex
 * character. It then requires exactly 32 digits. Formatting dashes the digits in groups of 8-4-4-4
 * and the rest.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

public class HexUuidCodec extends UuidCodec {
    @Override
    public byte[] parseBytes(String data) {
        // Example: "12ab-cd" becomes "12ABCD", since dashes, spaces and letters past F are dropped
        // before the length check.
        String input = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");
        if (input.length() != 32) {
            throw new IllegalArgumentException("data");
        }
        return BaseEncoding.base16().decode(input);
    }

    @Override
    public String invalidLengthMessage(String data) {
        String input = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");
        return String.format("Expected 32 valid characters, detected %d.", input.length());
    }

    @Override
    public String generateUuidString() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    @Override
    public String toString(byte[] bytes) {
        // A null array gives an empty string instead of throwing.
        if (null == bytes) {
            return "";
        }

        String hexString = BaseEncoding.base16().encode(bytes);
        // Arrays of up to 10 bytes give at most 20 hex digits and are returned without dashes,
        // since the last group would be empty or missing.
        if (hexString.length() <= 20) {
            return hexString;
        }
        return String.format("%s-%s-%s-%s-%s",
                hexString.substring(0, 8),
                hexString.substring(8, 12),
                hexString.substring(12, 16),
                hexString.substring(16, 20),
                hexString.substring(20));
    }
}
