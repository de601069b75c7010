/*
 * Collects the settings for exporting one collection through chained setters. run then shows the
 * export dialog for that database and collection and starts one tracked operation for each item
 * the user selects. shell, taskService and preferences must be set before run, because run calls
 * get on each. taskService must supply a SchemaScanner and preferences a ConnectionManager. When
 * an item fails, it is marked failed and passed to the error handler, and the remaining items
 * still run.
 */
package unnamed;

import java.util.Collections;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The export of one collection, set up by its chained setters and started by run: the export
 * dialog for the collection (its scope choice shown with setShowOptions(true)), then the export it
 * asks for as an entry of the background operations.
 */
public class CollectionExportDialog {
	final ServerConnection serverConnection;
	final String database;
	final String collection;
	final DocsViewController controller;
	final OperationsManager operations;
	/**
	 * true shows the dialog's scope choice; run copies this value into the dialog.
	 */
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
		final ExportDialog dialog = new ExportDialog(this.serverConnection, this.fileChooser, (SchemaScanner) this.taskService.get(),
				(ConnectionManager) this.preferences.get(), null, Collections.singletonList(new Pair(this.database, this.collection)));
		dialog.showScope = this.showOptions;
		// Any dialog result other than 0 ends run without exporting.
		if (dialog.open(this.shell.get()) != 0) {
			return;
		}
		for (final ExportItem item : dialog.getSelectedItems()) {
			// The label names the connection for server scope, the database for database scope,
			// and otherwise database.collection, e.g. shop.orders.
			final String name = item.isServer() ? this.serverConnection.getConnectionInfo().getName()
					: item.getDatabase() + (item.isDatabaseScope() ? "" : "." + item.getCollection());
			final ParentOperation operation = this.operations.startOperation(null, null, null, null, "Export " + name, 2228224,
					"Target: " + item.getOutputTarget()).create();
			try {
				// Formats that support collections go through save. The others write a single
				// file, and their output target must be a FileSourceFactory so its path can be
				// read.
				operation.track(item.getFormat().supportsCollections ? this.controller.save(this.serverConnection, item, operation)
						: this.controller.exportToFile(this.serverConnection, item.getDatabase(), item.getCollection(), operation,
								((FileSourceFactory) item.getOutputTarget()).getPath().toString(), item.getFormat(), item.getOptions(), "", "", "", 0, 0));
			} catch (Exception e) {
				// Only this item's operation fails; the loop goes on with the next item.
				operation.fail(e.getMessage());
				if (this.errorHandler != null) {
					this.errorHandler.accept(e);
				}
			}
		}
	}
}
