package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The SQL tab of a database.
 */
public class SqlPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;

	private SqlPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner) {
		super(parent, style);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
	}

	public static SqlPanel create(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner) {
		return new SqlPanel(parent, style, serverConnection, database, collectionName, owner);
	}
}
