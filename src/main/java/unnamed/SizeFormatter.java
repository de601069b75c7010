package unnamed;

import org.apache.commons.io.FileUtils;

/**
 * Sizes for people: "512 bytes", "3 KB", "1 GB".
 */
public class SizeFormatter {
	public static String formatSize(Long bytes) {
		return FileUtils.byteCountToDisplaySize(bytes);
	}
}
