package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of a database.
 */
public class DatabaseStatsPanel extends StatsPanel {
	public DatabaseStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}
}
