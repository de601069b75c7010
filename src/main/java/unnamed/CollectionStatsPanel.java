package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of a collection.
 */
public class CollectionStatsPanel extends StatsPanel {
	public CollectionStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}
}
