package unnamed;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * A column of a SQL table. A primaryKey column is a key the database generates.
 */
@Getter
@Setter
@Builder(toBuilder = true)
public class ColumnDef {
	private final String name;
	private final DataType sqlType;
	@Builder.Default
	private boolean nullable = true;
	private boolean primaryKey;
}
