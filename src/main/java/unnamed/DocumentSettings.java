package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A schema report: the analysis it came from (request, query, sort, sample), the field tree it
 * found, and the file it was read from or saved to.
 */
public class DocumentSettings {
	private final AnalysisRequest request;
	private final String database;
	private final String collectionName;
	private final Object filter;
	private final String query;
	private final SampleMode sampleMode;
	private final int limit;
	final RootNode rootNode;
	private transient File file;

	/**
	 * @param filter
	 *            the sort of the analysed documents, which the query tab opened from the report
	 *            takes; null for none
	 */
	public DocumentSettings(final AnalysisRequest request, final String database, final String collectionName, final Object filter, final String query,
			final SampleMode sampleMode, final int limit) {
		this.request = request;
		this.database = database;
		this.collectionName = collectionName;
		this.filter = filter;
		this.query = query;
		this.sampleMode = sampleMode;
		this.limit = limit;
		this.rootNode = new RootNode(database + "." + collectionName);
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

	public String getCollection() {
		return this.collectionName;
	}

	public String getSchema() {
		return this.collectionName;
	}

	public String getServerName() {
		return this.request.getServerName();
	}

	/**
	 * The sort of the analysed documents, or null.
	 */
	public Object getFilter() {
		return this.filter;
	}

	public String getQuery() {
		return this.query;
	}

	public SampleMode getSampleMode() {
		return this.sampleMode;
	}

	public int getLimit() {
		return this.limit;
	}

	public RootNode getRootNode() {
		return this.rootNode;
	}

	/**
	 * The name of the report's file; empty until it is read or saved.
	 */
	public String getFile() {
		return this.file == null ? "" : this.file.getName();
	}

	/**
	 * The folder of the report's file, or null.
	 */
	public String getPath() {
		return this.file == null ? null : this.file.getParent();
	}

	private static XStream xstream() {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { DocumentSettings.class, AnalysisRequest.class, SampleMode.class, RootNode.class, TableNode.class, ListNode.class,
				ArrayElementNode.class });
		xstream.alias("schemaReport", DocumentSettings.class);
		return xstream;
	}

	/**
	 * Reads a report saved by save; throws when the file is missing or holds no report.
	 */
	public static DocumentSettings load(final String path) throws Exception {
		File file = new File(path);
		try (InputStream in = Files.newInputStream(file.toPath())) {
			DocumentSettings settings = (DocumentSettings) xstream().fromXML(in);
			if (settings.rootNode == null) {
				throw new IOException("The file holds no schema report.");
			}
			settings.file = file;
			return settings;
		}
	}

	public void save(final File file) throws Exception {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			xstream().toXML(this, out);
		}
		this.file = file;
	}
}
