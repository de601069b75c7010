package unnamed;

/**
 * The data of a SQL import source: the database its table is read from.
 */
public class SqlSourceData {
	private final SqlDatabase database;

	public SqlSourceData(SqlDatabase database) {
		this.database = database;
	}

	public SqlDatabase getDatabase() {
		return database;
	}
}
