package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the operations running on a server.
 */
public class CurrentOperationsPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;

	public CurrentOperationsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database, final String collectionName) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
	}

	public void refresh() {
	}
}
