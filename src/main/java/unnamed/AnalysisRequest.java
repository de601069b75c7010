package unnamed;

import java.util.function.Supplier;

/**
 * What a schema analysis runs on: a collection or a view of a database on a connection.
 */
public class AnalysisRequest {
	private final Supplier connectionHolder;
	private final boolean flag;
	private final String databaseName;
	private final String collectionName;
	private final boolean viewBased;

	/**
	 * @param flag
	 *            as the caller gives it; the Schema tool passes true
	 */
	private AnalysisRequest(final ServerConnection serverConnection, final boolean flag, final String databaseName, final String collectionName,
			final boolean viewBased) {
		this.connectionHolder = () -> serverConnection;
		this.flag = flag;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.viewBased = viewBased;
	}

	public static AnalysisRequest forView(final ServerConnection serverConnection, final boolean flag, final String databaseName, final String viewName) {
		return new AnalysisRequest(serverConnection, flag, databaseName, viewName, true);
	}

	public static AnalysisRequest forCollection(final ServerConnection serverConnection, final boolean flag, final String databaseName, final String collectionName) {
		return new AnalysisRequest(serverConnection, flag, databaseName, collectionName, false);
	}

	/**
	 * Gives the connection the analysis runs on.
	 */
	public Supplier getConnectionHolder() {
		return this.connectionHolder;
	}

	public boolean isViewBased() {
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
}
