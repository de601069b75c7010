package unnamed;

/**
 * Options of a text (JSON) export: with asArray the documents are written as one array.
 */
public class ExportSettings implements ExportTarget {
	public boolean asArray;

	public ExportSettings(boolean asArray) {
		this.asArray = asArray;
	}
}
