package unnamed;

import java.util.List;

/**
 * Options of a SQL export: the dialect, the table and the fields that become its columns, a
 * generated primary key (else _id is the key), and whether the script creates and drops the
 * table first.
 */
public class TableSource implements ExportTarget {
	private final SqlDialect dialect;
	public String tableName;
	public List<Container> fields;
	public boolean hasPrimaryKey;
	public boolean includeCreateTable;
	public boolean includeDropTable;

	public TableSource(SqlDialect dialect, String tableName, List<Container> fields, boolean hasPrimaryKey,
			boolean includeCreateTable, boolean includeDropTable) {
		this.dialect = dialect;
		this.tableName = tableName;
		this.fields = fields;
		this.hasPrimaryKey = hasPrimaryKey;
		this.includeCreateTable = includeCreateTable;
		this.includeDropTable = includeDropTable;
	}

	public SqlDialect getDialect() {
		return dialect;
	}

	public SqlDialect getType() {
		return dialect;
	}

	/**
	 * The column of a field: named by its path with '_' for '.', typed by its BSON type.
	 */
	public SourceColumn describe(Container field) {
		return new SourceColumn(field.getPath().replace('.', '_'), columnType(field.getType()));
	}

	private static DataType columnType(BsonType type) {
		switch (type) {
			case BOOLEAN:
				return DataType.BOOLEAN;
			case NUMBER_INT:
				return DataType.INT32;
			case NUMBER_LONG:
				return DataType.INT64;
			case NUMBER:
				return DataType.DOUBLE;
			case NUMBER_DECIMAL:
				return DataType.DECIMAL;
			case DATE:
				return DataType.TIMESTAMP;
			case BINARY:
				return DataType.BINARY;
			default:
				return DataType.TEXT;
		}
	}
}
