package unnamed;

/**
 * The features that need a licence beyond the free edition.
 */
public enum ProductConstants {
	COMPARE_AND_SYNC("Compare/Sync"),
	SCHEMA_EXPLORER("Schema Explorer"),
	SQL_QUERY("SQL Query");

	final String title;

	ProductConstants(final String title) {
		this.title = title;
	}
}
