package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of a database and of each of its collections; a collection whose statistics
 * cannot be read (a view) shows the server's answer.
 */
public class AllStatsPanel extends StatsPanel {
	public AllStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}

	@Override
	protected void readStats(final DB db, final DbQuery result) {
		addAnswer(result, this.database, db.command("dbStats"), true);
		for (final String name : db.getCollectionNames()) {
			addAnswer(result, this.database + "." + name, db.command(new BasicDBObject("collStats", name)), false);
		}
	}
}
