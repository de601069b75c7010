package unnamed;

/**
 * The JDBC drivers SQL imports connect with, and the dialect of each.
 */
public enum SqlDriver {
	POSTGRESQL(SqlDialect.POSTGRESQL),
	MARIADB(SqlDialect.MYSQL);

	private final SqlDialect type;

	SqlDriver(SqlDialect type) {
		this.type = type;
	}

	public SqlDialect getType() {
		return type;
	}
}
