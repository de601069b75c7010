package unnamed;

/**
 * A CSV import: the CSV settings and the file or text and its collection.
 */
public class CsvImportConfig extends CsvOptions implements ImportConfig {
	private final ImportTarget importTarget;

	public CsvImportConfig(ImportTarget importTarget) {
		this.importTarget = importTarget;
	}

	@Override
	public ImportFormat getFormat() {
		return ImportFormat.CSV;
	}

	public ImportTarget getImportTarget() {
		return importTarget;
	}
}
