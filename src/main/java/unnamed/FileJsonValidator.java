package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Validates a JSON file, reading it in 64 KiB blocks decoded as UTF-8.
 */
public class FileJsonValidator extends JsonValidator {
    private String path;
    private InputStream in = null;
    private byte[] buffer = new byte[65536];

    /**
     * Opens the file immediately, so dispose must be called to close it.
     */
    public FileJsonValidator(String path) throws FileNotFoundException {
        this.path = path;
        init();
    }

    private void init() throws FileNotFoundException {
        File file = new File(path);
        // totalSize is in bytes, taken from the file length.
        totalSize = file.length();
        offset = 0l;
        in = new FileInputStream(file);
    }

    @Override
    protected String readChunk() {
        try {
            int n = in.read(buffer);
            if (n > 0)
                return new String(buffer, 0, n, StandardCharsets.UTF_8);
            else
                return "";
        } catch (IOException e) {
            // A read error is treated like end of input, so validation stops as if the file ended.
            return "";
        }
    }

    @Override
    public boolean dispose() {
        if (null != in) {
            try {
                in.close();
            } catch (Exception e) {
                // Returns false only when close throws.
                return false;
            }
        }
        return true;
    }
}
