package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of the server's status.
 */
public class ServerStatusPanel extends StatsPanel {
	public ServerStatusPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}
}
