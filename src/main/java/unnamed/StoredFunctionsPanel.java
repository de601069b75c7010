package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the stored functions (system.js) of a database.
 */
public class StoredFunctionsPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;

	public StoredFunctionsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
	}
}
