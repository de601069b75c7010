package unnamed;

import java.util.Map;

/**
 * An import of a live SQL table: the source, the table and its columns, the mapping of columns to
 * document fields (column name to dotted path) and the target collection.
 */
public class SqlImportConfig implements ImportConfig {
	private final SqlSource sqlSource;
	private final TableDefinition table;
	private final Map<String, String> mapping;
	private final String database;
	private final String collection;
	private final DuplicateHandling duplicateHandling;

	public SqlImportConfig(SqlSource sqlSource, TableDefinition table, Map<String, String> mapping, String database, String collection,
			DuplicateHandling duplicateHandling) {
		this.sqlSource = sqlSource;
		this.table = table;
		this.mapping = mapping;
		this.database = database;
		this.collection = collection;
		this.duplicateHandling = duplicateHandling;
	}

	@Override
	public ImportFormat getFormat() {
		return ImportFormat.SQL_LIVE_TABLE;
	}

	public SqlSource getSqlSource() {
		return sqlSource;
	}

	public TableDefinition getTable() {
		return table;
	}

	public Map<String, String> getMapping() {
		return mapping;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	public DuplicateHandling getDuplicateHandling() {
		return duplicateHandling;
	}

	/**
	 * The source's kind, e.g. "POSTGRESQL table".
	 */
	public String getTypeName() {
		return sqlSource.getConnection().getSettings().getDriver().getType() + " table " + table.getName();
	}
}
