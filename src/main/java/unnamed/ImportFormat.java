package unnamed;

/**
 * Formats of an import. supportsSingleFile ones read one file or text a target.
 */
public enum ImportFormat {
	JSON(true),
	CSV(true),
	BSON_FOLDER(false),
	BSON_ARCHIVE(false),
	COLLECTION(false),
	SQL_LIVE_TABLE(false);

	public final boolean supportsSingleFile;

	ImportFormat(boolean supportsSingleFile) {
		this.supportsSingleFile = supportsSingleFile;
	}
}
