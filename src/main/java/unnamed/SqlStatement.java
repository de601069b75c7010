package unnamed;

/**
 * A SQL statement. A query's values are parameters (?), given when it runs; maxRows 0 reads all
 * rows.
 */
public class SqlStatement {
	final String sql;
	final int maxRows;

	SqlStatement(String sql, int maxRows) {
		this.sql = sql;
		this.maxRows = maxRows;
	}

	SqlStatement(String sql) {
		this(sql, 0);
	}

	/**
	 * The statement as a line of a script.
	 */
	public String toSqlString() {
		return sql + ";\n";
	}
}
