package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A tab of statistics of a server, a database or a collection.
 */
public class StatsPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	String database;
	String collectionName;

	public StatsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.serverConnection = serverConnection;
	}

	public void setDatabase(final String database) {
		this.database = database;
	}

	public void setCollectionName(final String collectionName) {
		this.collectionName = collectionName;
	}

	public void refresh() {
	}
}
