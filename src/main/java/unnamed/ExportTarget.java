package unnamed;

/**
 * The options of an export or copy; each format has its own kind (CsvOptions, ExportSettings,
 * TableSource, MongoDumpOptions, CommonOptions).
 */
public interface ExportTarget {
}
