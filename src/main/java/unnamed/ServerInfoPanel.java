package unnamed;

import com.mongodb.DB;

import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the server's build (buildInfo) and host (hostInfo, which needs the clusterMonitor
 * role: without it the server's answer is shown).
 */
public class ServerInfoPanel extends StatsPanel {
	public ServerInfoPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}

	@Override
	protected void readStats(final DB db, final DbQuery result) {
		addAnswer(result, "build info", db.command("buildInfo"), true);
		addAnswer(result, "host info", db.command("hostInfo"), false);
	}
}
