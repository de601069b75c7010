/*
 * A StatsPanel whose only reading is one command's answer.
 */
package unnamed;

import com.mongodb.DB;

import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the server's status (serverStatus).
 */
public class ServerStatusPanel extends StatsPanel {
	public ServerStatusPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}

	@Override
	protected void readStats(final DB db, final DbQuery result) {
		// The db is the one StatsPanel passes in; the answer is added under the label server
		// status.
		addAnswer(result, "server status", db.command("serverStatus"), true);
	}
}
