package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Options of a mongodump export: the tool's parser, its executable (null: found on the PATH) and
 * the chosen flags (gzip, oplog, users and roles, ...).
 */
public class MongoDumpOptions implements ExportTarget, ToolOptions {
	private final ControllerHandler parser;
	private final String executable;
	private final List<Map.Entry<ImportFlag, String>> flags = new ArrayList<>();

	public MongoDumpOptions(ControllerHandler parser, String executable, List<Map.Entry<ImportFlag, String>> flags) {
		this.parser = parser;
		this.executable = executable;
		this.flags.addAll(flags);
	}

	public ControllerHandler getParser() {
		return parser;
	}

	@Override
	public String getExecutable() {
		return executable;
	}

	@Override
	public List<Map.Entry<ImportFlag, String>> getFlags() {
		return flags;
	}
}
