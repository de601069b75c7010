package unnamed;

/**
 * A saved schema report: the analysis it came from and the query it opens.
 */
public class DocumentSettings {
	private final AnalysisRequest request;
	private final String database;
	private final String collectionName;
	private final Object filter;

	public DocumentSettings(final AnalysisRequest request, final String database, final String collectionName, final Object filter) {
		this.request = request;
		this.database = database;
		this.collectionName = collectionName;
		this.filter = filter;
	}

	public AnalysisRequest getRequest() {
		return this.request;
	}

	public String getDatabase() {
		return this.database;
	}

	public String getCollectionName() {
		return this.collectionName;
	}

	/**
	 * The report's filter, or null.
	 */
	public Object getFilter() {
		return this.filter;
	}
}
