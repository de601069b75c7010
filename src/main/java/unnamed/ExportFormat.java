package unnamed;

/**
 * Formats of an export. fileBased formats are written as document text by FileExport;
 * supportsMultiple ones export several collections, a file each; supportsCollections ones are
 * written by mongodump for a collection, a database or the server.
 */
public enum ExportFormat {
	JSON_SHELL(true, true, false),
	JSON_STRICT(true, true, false),
	CSV(false, false, false),
	SQL(false, false, false),
	BSON_FOLDER(false, false, true),
	BSON_ARCHIVE(false, false, true);

	public final boolean fileBased;
	public final boolean supportsMultiple;
	public final boolean supportsCollections;
	public final boolean valid = true;

	ExportFormat(boolean fileBased, boolean supportsMultiple, boolean supportsCollections) {
		this.fileBased = fileBased;
		this.supportsMultiple = supportsMultiple;
		this.supportsCollections = supportsCollections;
	}
}
