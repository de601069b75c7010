package unnamed;

import java.util.List;
import java.util.Map;

/**
 * Options of a mongodump or mongorestore run that ProcessBuilderFactory.configure takes over: the
 * tool's executable (null: found on the PATH) and the chosen flags in order; a switch has the
 * value "true" ("false" leaves it out).
 */
public interface ToolOptions {
	String getExecutable();

	List<Map.Entry<ImportFlag, String>> getFlags();
}
