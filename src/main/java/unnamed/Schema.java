package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The tables of a SQL database in one dialect, and the statements on them: the script's preamble,
 * CREATE TABLE, DROP TABLE, INSERT and SELECT.
 */
public class Schema {
	private final SqlDialect dialect;
	private final Map<String, TableDefinition> tables = new LinkedHashMap<>();

	Schema(SqlDialect dialect) {
		this.dialect = dialect;
	}

	public void addTable(TableDefinition table) {
		tables.put(table.getName(), table);
	}

	public Optional<SqlStatement> getPreamble() {
		return Optional.of(new SqlStatement(dialect.preamble));
	}

	/**
	 * A generated key is a BIGSERIAL or AUTO_INCREMENT column. MySQL can't key a text column, so a
	 * text key column is a VARCHAR(255) there.
	 */
	public SqlStatement createTable(String name, boolean ifNotExists) {
		TableDefinition table = tables.get(name);
		List<String> lines = new ArrayList<>();
		for (ColumnDef column : table.getColumns()) {
			String type = column.getSqlType().format(dialect);
			if (column.isPrimaryKey()) {
				type = dialect.generatedKey;
			} else if (dialect == SqlDialect.MYSQL && column.getSqlType() == DataType.TEXT && table.primaryKey.contains(column.getName())) {
				type = "VARCHAR(255)";
			}
			lines.add("    " + dialect.quote(column.getName()) + " " + type + (column.isNullable() ? "" : " NOT NULL"));
		}
		if (!table.primaryKey.isEmpty()) {
			lines.add("    PRIMARY KEY (" + table.primaryKey.stream().map(dialect::quote).collect(Collectors.joining(", ")) + ")");
		}
		return new SqlStatement("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + dialect.quote(name) + " (\n"
				+ String.join(",\n", lines) + "\n)");
	}

	public SqlStatement dropTable(String name) {
		return new SqlStatement("DROP TABLE IF EXISTS " + dialect.quote(name));
	}

	public InsertStatement insertInto(String name, List<String> columns) {
		return new InsertStatement(dialect, name, columns);
	}

	/**
	 * SELECT the columns of a table where each of the where columns equals its parameter; a limit
	 * below 0 reads all rows.
	 */
	public SqlStatement select(String name, List<String> where, List<String> columns, int limit) {
		String sql = "SELECT " + columns.stream().map(dialect::quote).collect(Collectors.joining(", ")) + " FROM " + dialect.quote(name);
		if (!where.isEmpty()) {
			sql += " WHERE " + where.stream().map(c -> dialect.quote(c) + " = ?").collect(Collectors.joining(" AND "));
		}
		return new SqlStatement(sql, Math.max(limit, 0));
	}
}
