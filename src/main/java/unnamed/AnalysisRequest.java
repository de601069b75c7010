package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;

/**
 * What a schema analysis runs on: a collection or a view of a database on a connection. It is
 * saved with its report, without the connection; the comments written on the report's fields
 * are kept here by field.
 */
public class AnalysisRequest {
	private final transient ServerConnection connection;
	private final String serverName;
	private final String databaseName;
	private final String collectionName;
	private final boolean viewBased;
	private final Map<String, String> comments = new LinkedHashMap<>();

	private AnalysisRequest(final ServerConnection serverConnection, final String databaseName, final String collectionName, final boolean viewBased) {
		this.connection = serverConnection;
		this.serverName = serverConnection == null ? "" : serverConnection.getConnectionInfo().getName();
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.viewBased = viewBased;
	}

	public static AnalysisRequest forView(final ServerConnection serverConnection, final boolean flag, final String databaseName, final String viewName) {
		return new AnalysisRequest(serverConnection, databaseName, viewName, true);
	}

	public static AnalysisRequest forCollection(final ServerConnection serverConnection, final boolean flag, final String databaseName, final String collectionName) {
		return new AnalysisRequest(serverConnection, databaseName, collectionName, false);
	}

	/**
	 * Gives the connection the analysis runs on; null for a report read from a file.
	 */
	public Supplier getConnectionHolder() {
		return () -> this.connection;
	}

	public Optional<ServerConnection> getConnection() {
		return Optional.ofNullable(this.connection);
	}

	/**
	 * The name of the connection, also for a report read from a file.
	 */
	public String getServerName() {
		return this.serverName;
	}

	public boolean isViewBased() {
		return this.viewBased;
	}

	public boolean isView() {
		return this.viewBased;
	}

	public String getDatabaseName() {
		return this.databaseName;
	}

	/**
	 * The collection's or the view's name.
	 */
	public String getCollectionName() {
		return this.collectionName;
	}

	public String getSchema() {
		return this.collectionName;
	}

	/**
	 * The user the connection logs in as, if it logs in.
	 */
	public Optional<String> getUserName() {
		return getConnection().map(ServerConnection::getConnectionInfo).filter(ConnectionInfo::isReady).map(ConnectionInfo::getUserName);
	}

	/**
	 * The colour the connection gives the collection or view; null without a connection.
	 */
	public Color getColor() {
		return getConnection().map(conn -> conn.getColorStore().getColor(databaseName, viewBased ? ColorPreferenceStore.viewsGroup
				: ServerConnection.isSystemCollection(databaseName, collectionName) ? ColorPreferenceStore.systemGroup : ColorPreferenceStore.collectionsGroup,
				collectionName)).orElse(null);
	}

	/**
	 * The comments by field (display path).
	 */
	public Map<String, String> getComments() {
		return this.comments;
	}

	/**
	 * Hands this analysis' comments to the generator's settings, where a later analysis of the
	 * same collection finds them.
	 */
	public void applySettings(final Map<String, Map<String, String>> settings) {
		settings.put(getKey(), new LinkedHashMap<>(this.comments));
	}

	/**
	 * The connection, database and collection, as the generator's settings know them.
	 */
	String getKey() {
		return this.serverName + "/" + this.databaseName + "." + this.collectionName;
	}
}
