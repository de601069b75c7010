package unnamed;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.Cursor;

/**
 * The export of a result view's documents, set up by its chained setters and started by run: the
 * selected documents or the whole result (the documents read so far and what the cursor still
 * holds), in a format the export dialog offers, to a file or the clipboard (the whole result of a
 * shell's find chain also into a collection), as an entry of the background operations.
 */
public class ExportWizardBuilder {
	private final Composite view;
	private final ToolLauncher launcher;
	private final OperationsManager operations;
	private Supplier<String> sourceLabel = () -> "";
	private Consumer<ExportScope> onScopeChosen = scope -> {
	};
	private boolean showScopeOptions;
	private Supplier<List> preview = Collections::emptyList;
	private boolean showFieldOptions = true;
	private Supplier<List> selection = Collections::emptyList;
	private IntSupplier selectionCount = () -> 0;
	private Supplier<List> documents = Collections::emptyList;
	private Supplier<Cursor> cursor = () -> null;
	private Supplier<List<ExportFormat>> formats = ExportFormats::defaults;
	private Predicate<ExportScope> confirmation = scope -> true;
	private ServerConnection connection;
	private String database;
	private CollectionCall findCall;

	public ExportWizardBuilder(final Composite view, final ToolLauncher launcher, final OperationsManager operations) {
		this.view = view;
		this.launcher = launcher;
		this.operations = operations;
	}

	public ExportWizardBuilder sourceLabel(final Supplier<String> sourceLabel) {
		this.sourceLabel = sourceLabel;
		return this;
	}

	public ExportWizardBuilder onScopeChosen(final Consumer<ExportScope> onScopeChosen) {
		this.onScopeChosen = onScopeChosen;
		return this;
	}

	public ExportWizardBuilder showScopeOptions(final boolean showScopeOptions) {
		this.showScopeOptions = showScopeOptions;
		return this;
	}

	/**
	 * The documents whose fields CSV and SQL offer for the whole result.
	 */
	public ExportWizardBuilder preview(final Supplier<List> preview) {
		this.preview = preview;
		return this;
	}

	public ExportWizardBuilder showFieldOptions(final boolean showFieldOptions) {
		this.showFieldOptions = showFieldOptions;
		return this;
	}

	public ExportWizardBuilder selection(final Supplier<List> selection, final IntSupplier selectionCount) {
		this.selection = selection;
		this.selectionCount = selectionCount;
		return this;
	}

	public ExportWizardBuilder documents(final Supplier<List> documents, final Supplier<Cursor> cursor) {
		this.documents = documents;
		this.cursor = cursor;
		return this;
	}

	public ExportWizardBuilder formats(final Supplier<List<ExportFormat>> formats) {
		this.formats = formats;
		return this;
	}

	public ExportWizardBuilder confirmation(final Predicate<ExportScope> confirmation) {
		this.confirmation = confirmation;
		return this;
	}

	/**
	 * The find chain the shell ran on a database of the connection: the whole result may then go
	 * into a collection of that connection too, read anew by the chain.
	 */
	public ExportWizardBuilder findCall(final ServerConnection connection, final String database, final CollectionCall findCall) {
		this.connection = connection;
		this.database = database;
		this.findCall = findCall;
		return this;
	}

	/**
	 * Asks what to export and starts it; false when nothing was started. Without a selection, or
	 * without scope options, the whole result is exported.
	 */
	public boolean run() {
		final Shell shell = this.view.getShell();
		ExportScope scope = ExportScope.CURRENT_QUERY_RESULT;
		if (this.showScopeOptions && this.selectionCount.getAsInt() > 0) {
			scope = ExportPrompts.forShell(shell).chooseScope(true);
		}
		if (scope == null || !this.confirmation.test(scope)) {
			return false;
		}
		final boolean selected = scope == ExportScope.SELECTED_DOCUMENTS;
		final ExportDialog dialog = new ExportDialog(null, null, null, null, null, Collections.singletonList(new Pair(null, null)));
		dialog.formats = this.formats.get();
		dialog.documents = selected ? this.selection : this.preview;
		dialog.showFields = this.showFieldOptions;
		dialog.clipboard = true;
		dialog.collectionTarget = !selected && this.findCall != null;
		dialog.source = this.sourceLabel.get().replaceFirst("^Source: ", "");
		if (dialog.open(shell) != 0) {
			return false;
		}
		final ExportItem item = dialog.getConfig();
		final List exported = selected ? this.selection.get() : this.documents.get();
		final Cursor rest = selected ? null : this.cursor.get();
		// read before the view lets go of its documents and cursor
		this.onScopeChosen.accept(scope);
		final ParentOperation operation = this.operations.startOperation(null, null, null, null, "Export " + dialog.source, 2228224).create();
		final DocsViewController controller = this.launcher.getConnectionManager();
		if (item.getOptions() instanceof CommonOptions) {
			if (rest != null) {
				rest.close();
			}
			operation.track(controller.exportListResults(this.connection, this.database, this.findCall.getCollectionName(), operation,
					this.findCall.getMethodCalls(), -1, -1, this.connection, item.getDatabase(), item.getCollection(), false, item.getOptions(), null, false));
		} else if (item.getOutputTarget() == null) {
			operation.track(controller.runCursorQuery(operation, exported, rest, item.getFormat(), item.getOptions(), true, shell));
		} else {
			final Path file = ((FileSourceFactory) item.getOutputTarget()).getPath();
			operation.track(controller.createExportJobFromList(exported, operation, item.getFormat(), file.toString(), rest, item.getOptions()));
		}
		return true;
	}
}
