package unnamed;

/**
 * The settings of an import as the import dialog returns them; each format has its own kind.
 */
public interface ImportConfig {
	ImportFormat getFormat();
}
