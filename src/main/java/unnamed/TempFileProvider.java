/*
 * Turns an id into a .tmp file path inside a fixed subdirectory of the app's temp directory. Only
 * the path is built; no file or directory is created.
 */
package unnamed;

import java.io.File;

public final class TempFileProvider implements TempFileNamer {

    @Override
    public File tempFileFor(String id) {

        String userTempDir =
                AppEnvironment.getInstance().getTempDirectory().toString();

        if (null == userTempDir) {
            return null;
        }

        // Every character other than a letter, digit, dot or hyphen becomes an underscore. For
        // example, "a b/c" becomes "a_b_c.tmp".
        id = id.replaceAll("[^a-zA-Z0-9.-]", "_") + ".tmp";

        File dir =
                new File(userTempDir, "t3/dataman/mongodb/app/AppRunner");
        return new File(dir, id);
    }

}
