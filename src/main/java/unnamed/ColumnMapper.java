package unnamed;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Completes the mapping of SQL columns to document fields: a column without a field of its own
 * goes into a field of its name.
 */
public class ColumnMapper {
	private final Map<String, String> mapping;

	public ColumnMapper(Map<String, String> mapping) {
		this.mapping = mapping;
	}

	public void mapColumns(Stream<ColumnDef.ColumnDefBuilder> columns) {
		columns.map(c -> c.build().getName()).forEach(name -> mapping.putIfAbsent(name, name));
	}
}
