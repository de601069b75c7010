package unnamed;

/**
 * Column types of SQL exports and imports, with their name in each dialect.
 */
public enum DataType {
	BOOLEAN("BOOLEAN", "BOOLEAN"),
	INT32("INTEGER", "INT"),
	INT64("BIGINT", "BIGINT"),
	DOUBLE("DOUBLE PRECISION", "DOUBLE"),
	DECIMAL("NUMERIC", "DECIMAL(65,30)"),
	TEXT("TEXT", "LONGTEXT"),
	TIMESTAMP("TIMESTAMP", "DATETIME(3)"),
	BINARY("BYTEA", "LONGBLOB");

	private final String postgresql;
	private final String mysql;

	DataType(String postgresql, String mysql) {
		this.postgresql = postgresql;
		this.mysql = mysql;
	}

	public String format(SqlDialect dialect) {
		return dialect == SqlDialect.POSTGRESQL ? postgresql : mysql;
	}
}
