/*
 * Feeds a file's text to the JSON validator in UTF-8 chunks of up to 65536 bytes. It never splits
 * a multi-byte character between chunks. The bytes of an incomplete trailing character are moved
 * to the buffer's start and decoded together with the next read.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileJsonValidator extends JsonValidator {
    private String path;
    private InputStream in = null;
    /**
     * Holds the carried-over bytes at its start, followed by the newly read bytes.
     */
    private byte[] buffer = new byte[65536];
    /**
     * Number of carried-over bytes at the start of buffer, at most three, since the scan in
     * completeLength covers four bytes.
     */
    private int pending = 0;

    public FileJsonValidator(String path) throws FileNotFoundException {
        this.path = path;
        init();
    }

    private void init() throws FileNotFoundException {
        File file = new File(path);
        // totalSize is the file length in bytes, used as the progress total. offset is reset for a
        // fresh run.
        totalSize = file.length();
        offset = 0l;
        in = new FileInputStream(file);
    }

    @Override
    protected String readChunk() {
        try {
            // Reads in after the carried-over bytes, so they lead the next decoded string.
            int n = in.read(buffer, pending, buffer.length - pending);
            if (n > 0) {
                int end = pending + n;
                int cut = completeLength(end);
                String s = new String(buffer, 0, cut, StandardCharsets.UTF_8);
                pending = end - cut;
                System.arraycopy(buffer, cut, buffer, 0, pending);
                // If the read ended inside one character and nothing is complete yet, it reads
                // again. Returning an empty string here would end validation.
                return cut == 0 ? readChunk() : s;
            } else if (pending > 0) {
                String s = new String(buffer, 0, pending, StandardCharsets.UTF_8);
                pending = 0;
                return s;
            } else
                return "";
        } catch (IOException e) {
            // A read error yields an empty string, which validate treats like the end of input.
            return "";
        }
    }

    /**
     * Returns how many leading bytes end on a whole character by scanning back over the last four
     * bytes. An ASCII byte means everything is complete. A lead byte at or above 0xC0 gives the
     * sequence length: 2, 3, or 4 from 0xF0. Bytes from 0x80 to 0xBF are skipped. For example,
     * with end 10 and a three-byte lead 0xE2 at index 9, 9+3 exceeds 10, so it returns 9 and one
     * byte carries over.
     */
    private int completeLength(int end) {
        for (int i = end - 1; i >= 0 && i >= end - 4; i--) {
            int b = buffer[i] & 0xFF;
            if (b < 0x80)
                return end;
            if (b >= 0xC0) {
                int len = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : 2;
                return i + len > end ? i : end;
            }
        }
        return end;
    }

    @Override
    public boolean dispose() {
        if (null != in) {
            try {
                in.close();
            } catch (Exception e) {
                // A close failure is reported as false instead of being thrown.
                return false;
            }
        }
        return true;
    }
}
