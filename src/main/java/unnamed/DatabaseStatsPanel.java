/*
 * Shows a database's statistics: readStats runs the dbStats command on the database and adds the
 * answer to the result.
 */
package unnamed;

import com.mongodb.DB;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of a database (dbStats).
 */
public class DatabaseStatsPanel extends StatsPanel {
	public DatabaseStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}

	@Override
	protected void readStats(final DB db, final DbQuery result) {
		// The answer is recorded under the panel's database name.
		addAnswer(result, this.database, db.command("dbStats"), true);
	}
}
