package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the collections of a database to work on.
 */
public class AddViewDialog extends Dialog {
	final ServerConnection serverConnection;
	final String database;
	final String title;
	final String message;
	final boolean multiple;
	private final List selectedNames = new ArrayList<>();

	public AddViewDialog(final Shell parent, final ServerConnection serverConnection, final String database, final String title, final String message,
			final boolean multiple) {
		super(parent);
		this.serverConnection = serverConnection;
		this.database = database;
		this.title = title;
		this.message = message;
		this.multiple = multiple;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(this.title);
	}

	public List getSelectedNames() {
		return this.selectedNames;
	}
}
