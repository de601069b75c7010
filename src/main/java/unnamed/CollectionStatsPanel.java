/*
 * Fills the statistics view of one collection. readStats runs the collStats command for
 * collectionName on the given database and adds the answer under the label database.collection,
 * e.g. shop.orders.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;

import org.eclipse.swt.widgets.Composite;

/**
 * The statistics tab of a collection (collStats).
 */
public class CollectionStatsPanel extends StatsPanel {
	public CollectionStatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, owner, serverConnection);
	}

	@Override
	protected void readStats(final DB db, final DbQuery result) {
		addAnswer(result, this.database + "." + this.collectionName, db.command(new BasicDBObject("collStats", this.collectionName)), true);
	}
}
