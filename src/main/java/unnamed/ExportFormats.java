package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The formats offered for exporting documents of a result: all but the mongodump ones.
 */
public class ExportFormats {
	public static List<ExportFormat> defaults() {
		return Arrays.stream(ExportFormat.values()).filter(f -> !f.supportsCollections).collect(Collectors.toList());
	}
}
