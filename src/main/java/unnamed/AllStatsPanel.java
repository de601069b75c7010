package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of all collections of a database.
 */
public class AllStatsPanel extends StatsPanel {
	public AllStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}
}
