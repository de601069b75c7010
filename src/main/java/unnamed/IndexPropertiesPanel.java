package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The properties tab of an index: its specification as the server lists it.
 */
public class IndexPropertiesPanel extends StatsPanel {
	final String indexName;

	public IndexPropertiesPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String indexName) {
		super(parent, owner, serverConnection);
		this.indexName = indexName;
	}

	@Override
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		startProgress("Reading index properties", true, false);
		this.queryService.loadIndexProperties(this.connection, this.database, this.collectionName, this.indexName, this);
	}
}
