package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The IntelliShell tab: the mongo shell on a connection, in a database.
 */
public class IntelliShellPanel extends Composite {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	final String collectionName;
	final ExecutorOptions options;
	final TabFocusCallback focusCallback;

	public IntelliShellPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner, final ExecutorOptions options, final TabFocusCallback focusCallback) {
		super(parent, style);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		this.collectionName = collectionName;
		this.options = options;
		this.focusCallback = focusCallback;
	}
}
