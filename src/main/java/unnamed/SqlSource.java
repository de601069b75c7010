package unnamed;

/**
 * The source of a SQL import: its data and the connection to its database.
 */
public class SqlSource {
	private final SqlSourceData data;

	public SqlSource(SqlSourceData data) {
		this.data = data;
	}

	public SqlSourceData getData() {
		return data;
	}

	public SqlDatabase getConnection() {
		return data.getDatabase();
	}
}
