package unnamed;

/**
 * How to reach a SQL database: the driver and its JDBC URL, user and password.
 */
public class SqlSettings {
	private final SqlDriver driver;
	final String url;
	final String user;
	final String password;

	public SqlSettings(SqlDriver driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public SqlDriver getDriver() {
		return driver;
	}
}
