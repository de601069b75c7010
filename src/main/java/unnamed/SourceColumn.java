package unnamed;

/**
 * The SQL column a document field is exported to.
 */
public class SourceColumn {
	public final String name;
	public final DataType type;

	public SourceColumn(String name, DataType type) {
		this.name = name;
		this.type = type;
	}
}
