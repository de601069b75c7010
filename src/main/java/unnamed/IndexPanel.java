package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab that adds an index to a collection or edits one.
 */
public class IndexPanel extends Composite implements ScanCallback {
	final AppWindow owner;
	final boolean newIndex;
	final ServerConnection serverConnection;
	String database;
	String collectionName;
	String indexName;
	IndexInfo index;
	/** The fields of the collection's first documents, for choosing the index's keys. */
	volatile Document fields;

	public IndexPanel(final Composite parent, final AppWindow owner, final boolean newIndex, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.newIndex = newIndex;
		this.serverConnection = serverConnection;
	}

	public void setTarget(final String database, final String collectionName, final String indexName) {
		this.database = database;
		this.collectionName = collectionName;
		this.indexName = indexName;
	}

	public void setIndex(final IndexInfo index) {
		this.index = index;
	}

	@Override
	public void schemaScanDone(final Document schema, final boolean aborted) {
		this.fields = schema;
	}
}
