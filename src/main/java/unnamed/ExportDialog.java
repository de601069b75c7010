package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks what to export from a server (databases, collections), in which format and where to.
 */
public class ExportDialog {
	final ServerConnection serverConnection;
	final FileDialog fileChooser;
	final SchemaScanner taskService;
	final ConnectionManager preferences;
	final Collection collections;
	final List selectedNames;
	private final List<ExportItem> selectedItems = new ArrayList<>();
	private Dialog dialog;

	public ExportDialog(final ServerConnection serverConnection, final FileDialog fileChooser, final SchemaScanner taskService, final ConnectionManager preferences,
			final Collection collections, final List selectedNames) {
		this.serverConnection = serverConnection;
		this.fileChooser = fileChooser;
		this.taskService = taskService;
		this.preferences = preferences;
		this.collections = collections;
		this.selectedNames = selectedNames;
	}

	public int open(final Shell shell) {
		this.dialog = new Dialog(shell) {
			@Override
			protected void configureShell(final Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Export");
			}
		};
		return this.dialog.open();
	}

	public void close() {
		if (this.dialog != null) {
			this.dialog.close();
		}
	}

	/**
	 * The exports chosen, one an item.
	 */
	public List<ExportItem> getSelectedItems() {
		return this.selectedItems;
	}

	/**
	 * The settings the chosen exports share (format, options), or null when none is chosen.
	 */
	public ExportItem getConfig() {
		return this.selectedItems.isEmpty() ? null : this.selectedItems.get(0);
	}
}
