package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name and options of a new collection.
 */
public class CreateCollectionDialog extends Dialog {
	final ServerConnection serverConnection;
	final String database;

	public CreateCollectionDialog(final Shell parent, final ServerConnection serverConnection, final String database) {
		super(parent);
		this.serverConnection = serverConnection;
		this.database = database;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Collection");
	}

	public String getCollectionName() {
		return "";
	}

	public boolean isCapped() {
		return false;
	}

	public long getSize() {
		return 0;
	}

	public long getMax() {
		return 0;
	}

	public String getValidator() {
		return "";
	}

	public String getValidationLevel() {
		return "";
	}

	public String getStorageOptions() {
		return "";
	}

	public String getCollationOptions() {
		return "";
	}

	public String getValidationAction() {
		return "";
	}

	public boolean isAutoIndex() {
		return true;
	}
}
