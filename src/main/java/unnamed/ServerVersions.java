package unnamed;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.regex.Pattern;

public class ServerVersions {

    /**
     * Pattern for checking version format.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\..+");

    /**
     * Checks if the given string corresponds to version format: major.minor.suffix (must be separated by dots).
     *
     * @param version server version
     * @return checking result
     */
    public static boolean isVersionFormat(String version) {
        if (version == null) {
            return false;
        }

        // matches() needs the whole string to fit. "4.2.1" passes, but "4.2" fails because
        // something must follow the second dot.
        return VERSION_PATTERN.matcher(version).matches();
    }

    /**
     * Shows whether the given MongoDB server version is greater than or equal to the given values. Both major and minor
     * values along with server version should be valid, however server suffix is not checked: if the given version has
     * format major.minor.suffix, we will compare only major and minor. If server version is null, we will return false.
     *
     * @param version server version
     * @param major   major value
     * @param minor   minor value
     * @return comparison result
     */
    public static boolean isVersionAtLeast(String version, int major, int minor) {
        if (version == null) {
            return false;
        }

        // Needs at least a major and a minor part, both integers. "4" throws
        // IndexOutOfBoundsException and "4.x" throws NumberFormatException. Parts are trimmed, so
        // " 4 . 2" is accepted.
        List<String> parts = Splitter.on('.').trimResults().splitToList(version);

        // If version is here, then it is a valid version
        int serverMajor = Integer.parseInt(parts.get(0));
        int serverMinor = Integer.parseInt(parts.get(1));

        // Only major and minor count. "4.2.1" against (4, 0) is true, and against (4, 4) or (5, 0)
        // is false.
        return serverMajor > major || serverMajor == major && serverMinor >= minor;
    }
}
