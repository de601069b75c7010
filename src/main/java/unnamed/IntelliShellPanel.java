package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * The IntelliShell tab: the mongo shell on a connection, in a database. Run sends the script, or
 * its selected part, through the tab's CommandExecutor.
 */
public class IntelliShellPanel extends ScriptPanel {

	/**
	 * Starts the shell at once, so that a shell that cannot be started stops the tab from opening.
	 */
	public IntelliShellPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner, final ExecutorOptions options, final TabFocusCallback focusCallback) {
		super(parent, style, serverConnection, database, collectionName, owner);
		try {
			startShell(options);
		} catch (final RuntimeException e) {
			dispose();
			throw e;
		}
	}

	@Override
	protected void run() {
		runInShell(getRunText());
	}
}
