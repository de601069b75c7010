package unnamed;

/**
 * A tab whose content can be exported.
 */
public interface Exportable {
	/**
	 * Starts the export; true when it was started.
	 */
	boolean runExport();
}
