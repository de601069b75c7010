package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The export of one collection, set up by its chained setters and started by run.
 */
public class CollectionExportDialog {
	final ServerConnection serverConnection;
	final String database;
	final String collection;
	final DocsViewController controller;
	final OperationsManager operations;
	boolean showOptions = true;
	Supplier<Shell> shell;
	FileDialog fileChooser;
	Supplier taskService;
	Supplier preferences;
	Consumer<Exception> errorHandler;

	public CollectionExportDialog(final ServerConnection serverConnection, final String database, final String collection, final DocsViewController controller,
			final OperationsManager operations) {
		this.serverConnection = serverConnection;
		this.database = database;
		this.collection = collection;
		this.controller = controller;
		this.operations = operations;
	}

	public CollectionExportDialog setShowOptions(final boolean showOptions) {
		this.showOptions = showOptions;
		return this;
	}

	public CollectionExportDialog setShell(final Supplier<Shell> shell) {
		this.shell = shell;
		return this;
	}

	public CollectionExportDialog setFileChooser(final FileDialog fileChooser) {
		this.fileChooser = fileChooser;
		return this;
	}

	public CollectionExportDialog setTaskService(final Supplier taskService) {
		this.taskService = taskService;
		return this;
	}

	public CollectionExportDialog setPreferences(final Supplier preferences) {
		this.preferences = preferences;
		return this;
	}

	public CollectionExportDialog onError(final Consumer<Exception> errorHandler) {
		this.errorHandler = errorHandler;
		return this;
	}

	public void run() {
	}
}
