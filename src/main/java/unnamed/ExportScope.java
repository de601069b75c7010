package unnamed;

/**
 * What an export covers.
 */
public enum ExportScope {
	SERVER,
	DATABASE,
	COLLECTION,
	CURRENT_QUERY_RESULT,
	SELECTED_DOCUMENTS
}
