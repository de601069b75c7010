package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * A SQL database reached through JDBC. A query opens the connection when there is none; closing
 * the rows of a query closes it again.
 */
public class SqlDatabase {
	private final SqlSettings settings;
	private final Schema schema;
	private Connection connection = null;

	public SqlDatabase(SqlSettings settings) {
		this.settings = settings;
		this.schema = settings.getDriver().getType().createSchema();
	}

	public SqlSettings getSettings() {
		return settings;
	}

	public Schema getSchema() {
		return schema;
	}

	/**
	 * Runs the statement with its parameters in order.
	 */
	public ResultSet query(SqlStatement statement, List params) throws SQLException {
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(settings.url, settings.user, settings.password);
		}
		PreparedStatement prepared = connection.prepareStatement(statement.sql);
		try {
			prepared.setMaxRows(statement.maxRows);
			for (int i = 0; i < params.size(); i++) {
				prepared.setObject(i + 1, params.get(i));
			}
			return prepared.executeQuery();
		} catch (SQLException | RuntimeException e) {
			try {
				prepared.close();
			} catch (SQLException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
	}
}
