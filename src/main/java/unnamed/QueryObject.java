package unnamed;

import java.util.List;

/**
 * A translated SQL query: the collection and method calls the driver runs, the SQL it came from
 * and the equivalent shell command.
 */
public class QueryObject {

	private final String collection;
	private final List calls;
	private final String sql;
	private final String shellCommand;

	public QueryObject(String collection, List calls, String sql, String shellCommand) {
		this.collection = collection;
		this.calls = calls;
		this.sql = sql;
		this.shellCommand = shellCommand;
	}

	public String getCollection() {
		return collection;
	}

	public List getCalls() {
		return calls;
	}

	@Override
	public String toString() {
		return "QueryObject{collection='" + collection + "', calls=" + calls + ", sql='" + sql + "', shellCommand='" + shellCommand + "'}";
	}
}
