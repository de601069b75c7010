package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The properties tab of an index.
 */
public class IndexPropertiesPanel extends StatsPanel {
	final String indexName;

	public IndexPropertiesPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String indexName) {
		super(parent, owner, serverConnection);
		this.indexName = indexName;
	}
}
