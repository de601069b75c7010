package unnamed;

import java.util.function.Supplier;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks what to import into a database or collection, and how. OK is offered once an import is
 * set up; until then there is no config.
 */
public class ImportDialog {
	final ServerConnection serverConnection;
	final Supplier tool;
	final LogService logService;
	final ConnectionManager connectionManager;
	final TransferService transferService;
	final String database;
	final String collection;
	private ImportConfig config;
	private Dialog dialog;

	public ImportDialog(final ServerConnection serverConnection, final Supplier tool, final LogService logService, final ConnectionManager connectionManager,
			final TransferService transferService, final String database, final String collection) {
		this.serverConnection = serverConnection;
		this.tool = tool;
		this.logService = logService;
		this.connectionManager = connectionManager;
		this.transferService = transferService;
		this.database = database;
		this.collection = collection;
	}

	public int open(final Shell shell) {
		this.dialog = new Dialog(shell) {
			@Override
			protected void configureShell(final Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Import");
			}

			@Override
			protected void createButtonsForButtonBar(final Composite parent) {
				super.createButtonsForButtonBar(parent);
				getButton(IDialogConstants.OK_ID).setEnabled(ImportDialog.this.config != null);
			}
		};
		return this.dialog.open();
	}

	public void close() {
		if (this.dialog != null) {
			this.dialog.close();
		}
	}

	public ImportConfig getConfig() {
		return this.config;
	}
}
