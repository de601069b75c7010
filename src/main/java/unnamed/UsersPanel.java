package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The tab of the users of a database.
 */
public class UsersPanel extends Composite {
	final AppWindow owner;
	final UserProvider userProvider;
	ServerConnection serverConnection;
	String database;

	public UsersPanel(final Composite parent, final AppWindow owner, final UserProvider userProvider) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.userProvider = userProvider;
	}

	public void load(final ServerConnection serverConnection, final String database) {
		this.serverConnection = serverConnection;
		this.database = database;
	}

	public void refresh() {
	}
}
