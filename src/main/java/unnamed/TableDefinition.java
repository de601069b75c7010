package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL table: its columns in order and its primary key columns. Column names are compared
 * ignoring case, as MySQL does.
 */
public class TableDefinition {
	private final String name;
	private final List<ColumnDef> columns = new ArrayList<>();
	final List<String> primaryKey = new ArrayList<>();

	public TableDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<ColumnDef> getColumns() {
		return columns;
	}

	public ColumnDef getColumn(int index) {
		return columns.get(index);
	}

	public boolean hasColumn(String name) {
		return columns.stream().anyMatch(c -> c.getName().equalsIgnoreCase(name));
	}

	public ColumnDef addColumn(String name, DataType type) {
		ColumnDef column = ColumnDef.builder().name(name).sqlType(type).build();
		columns.add(column);
		return column;
	}

	public void addPrimaryKey(String column) {
		primaryKey.add(column);
	}
}
