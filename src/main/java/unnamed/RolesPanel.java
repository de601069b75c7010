package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the roles of a database.
 */
public class RolesPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final UserProvider userProvider;
	String database;

	public RolesPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final UserProvider userProvider) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.userProvider = userProvider;
	}

	public void setDatabase(final String database) {
		this.database = database;
	}

	public void refresh() {
	}
}
