package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The map-reduce tab of a collection or view.
 */
public class MapReducePanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;
	final String viewName;
	final String query;
	final String limit;

	public MapReducePanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database, final String collectionName,
			final String viewName, final String query, final String limit) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
		this.viewName = viewName;
		this.query = query;
		this.limit = limit;
	}
}
