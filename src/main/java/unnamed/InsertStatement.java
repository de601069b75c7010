package unnamed;

import java.util.List;
import java.util.stream.Collectors;

/**
 * INSERT INTO a table's columns, written into a script with the values of one row.
 */
public class InsertStatement {
	private final SqlDialect dialect;
	private final String prefix;

	InsertStatement(SqlDialect dialect, String table, List<String> columns) {
		this.dialect = dialect;
		this.prefix = "INSERT INTO " + dialect.quote(table) + " ("
				+ columns.stream().map(dialect::quote).collect(Collectors.joining(", ")) + ") VALUES (";
	}

	public SqlStatement values(List<ConvertedValue> values) {
		return new SqlStatement(prefix + values.stream().map(v -> dialect.literal(v.getValue())).collect(Collectors.joining(", ")) + ")");
	}
}
