package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of the server's build and host.
 */
public class ServerInfoPanel extends StatsPanel {
	public ServerInfoPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}
}
