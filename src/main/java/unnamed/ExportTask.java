/*
 * Gathers, through chained setters, how to reach each part of a query panel, then exports its
 * documents in run: it refuses while busy or without a result set, asks for the scope, confirms a
 * whole-result export, opens the export dialog set up for that scope, and hands the chosen format
 * and options to one of five controller calls. Every callback defaults to a no-op or an accepting
 * lambda, but prompts, query, projection, sort and selection have no default and must be set
 * before run reaches them. The task id the controller returns goes to the panel and then to the
 * result handler.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.apache.commons.math3.util.Pair;

/**
 * Exports the documents of a query panel, the selected ones or the whole result of its query, in
 * the format and to the file or clipboard the export dialog asks for (the whole result also into a
 * collection of the same connection), through the controller. The panel hands over how to reach
 * each part.
 */
public class ExportTask {
	private final DocumentBrowser panel;
	private final DocsViewController service;
	/**
	 * Status, error and result handlers default to doing nothing, so an unset one is silent rather
	 * than null.
	 */
	private Consumer<String> statusHandler = status -> {
	};
	private Consumer<Exception> errorHandler = e -> {
	};
	private BooleanSupplier busy = () -> false;
	/**
	 * Skip and limit default to 0 and are passed to the controller unchanged.
	 */
	private IntSupplier skip = () -> 0;
	private IntSupplier limit = () -> 0;
	/**
	 * Until resultSet is set this yields null, and run then returns false without any message.
	 */
	private Supplier<DbQuery> resultSet = () -> null;
	private Supplier<String> query;
	private Supplier<Object> projection;
	private Supplier<Object> sort;
	private Supplier<List> selection;
	private IntSupplier selectionCount = () -> 0;
	/**
	 * The default answers yes to every confirmation.
	 */
	private BiPredicate<org.eclipse.swt.widgets.Shell, String> confirm = (shell, message) -> true;
	/**
	 * There is no default; run needs its shell even for the busy message, so promptWith must be
	 * called before run.
	 */
	private ExportPrompts prompts;
	private BiConsumer<org.eclipse.swt.widgets.Shell, String> errorReporter = (shell, message) -> {
	};
	private IntConsumer resultHandler = id -> {
	};

	public ExportTask(DocumentBrowser panel, DocsViewController service, ExportTarget settings) {
		this.panel = panel;
		this.service = service;
	}

	public ExportTask onStatus(Consumer<String> statusHandler) {
		this.statusHandler = statusHandler;
		return this;
	}

	public ExportTask onError(Consumer<Exception> errorHandler) {
		this.errorHandler = errorHandler;
		return this;
	}

	public ExportTask busyWhen(BooleanSupplier busy) {
		this.busy = busy;
		return this;
	}

	public ExportTask paging(IntSupplier skip, IntSupplier limit) {
		this.skip = skip;
		this.limit = limit;
		return this;
	}

	public ExportTask resultSet(Supplier<DbQuery> resultSet) {
		this.resultSet = resultSet;
		return this;
	}

	public ExportTask query(Supplier<String> query, Supplier<Object> projection, Supplier<Object> sort) {
		this.query = query;
		this.projection = projection;
		this.sort = sort;
		return this;
	}

	public ExportTask selection(Supplier<List> selection, IntSupplier selectionCount) {
		this.selection = selection;
		this.selectionCount = selectionCount;
		return this;
	}

	public ExportTask confirmWith(BiPredicate<org.eclipse.swt.widgets.Shell, String> confirm) {
		this.confirm = confirm;
		return this;
	}

	public ExportTask promptWith(ExportPrompts prompts) {
		this.prompts = prompts;
		return this;
	}

	public ExportTask reportErrorsWith(BiConsumer<org.eclipse.swt.widgets.Shell, String> errorReporter) {
		this.errorReporter = errorReporter;
		return this;
	}

	/**
	 * Whether the result is sorted on the server. The export runs the query with its sort on the
	 * server either way.
	 */
	public ExportTask serverSort(boolean serverSort) {
		return this;
	}

	/**
	 * Receives the id of the export task.
	 */
	public ExportTask onResult(IntConsumer resultHandler) {
		this.resultHandler = resultHandler;
		return this;
	}

	/**
	 * Asks what to export and starts it; false when nothing was started.
	 */
	public boolean run() {
		// This check comes first, so a running operation blocks the export before any dialog
		// opens.
		if (busy.getAsBoolean()) {
			errorReporter.accept(prompts.getShell(), "Previous operation still running!");
			return false;
		}
		if (resultSet.get() == null)
			return false;
		// A selection count of 0 skips the question and exports the whole result.
		ExportScope scope = prompts.chooseScope(selectionCount.getAsInt() > 0);
		if (scope == null)
			return false;
		// Only a whole-result export asks for confirmation; a blank query such as "  " is shown as
		// "{}" in the question.
		if (scope == ExportScope.CURRENT_QUERY_RESULT && !confirm.test(prompts.getShell(),
				"Export all documents of the query " + (query.get().trim().isEmpty() ? "{}" : query.get()) + "?"))
			return false;
		ExportDialog dialog = new ExportDialog(panel.getServerConnection(), null, new SchemaScannerMongoDB(), null, null,
				Collections.singletonList(new Pair(panel.getDatabase(), panel.getCollectionName())));
		dialog.formats = ExportFormats.defaults();
		// The dialog gets the selected documents only for a selection export, and offers a
		// collection as target only for the whole result.
		dialog.documents = scope == ExportScope.SELECTED_DOCUMENTS ? selection : null;
		dialog.showScope = false;
		dialog.clipboard = true;
		dialog.collectionTarget = scope == ExportScope.CURRENT_QUERY_RESULT;
		// Any return other than 0 counts as cancelled.
		if (dialog.open(prompts.getShell()) != 0)
			return false;
		ExportItem item = dialog.getConfig();
		// A null output target leaves file null, and the branches below then take the clipboard
		// calls; a non-null target is assumed to be a FileSourceFactory.
		String file = item.getOutputTarget() == null ? null : ((FileSourceFactory) item.getOutputTarget()).getPath().toString();
		try {
			int id;
			// Branch order matters: selection to file, selection to clipboard, then CommonOptions
			// (copy into a collection of the same connection), whole result to file, whole result
			// to clipboard.
			if (scope == ExportScope.SELECTED_DOCUMENTS && file != null)
				id = service.exportSelection(selection.get(), panel, file, item.getFormat(), item.getOptions());
			else if (scope == ExportScope.SELECTED_DOCUMENTS)
				id = service.exportSelectionToFile(panel, selection.get(), item.getFormat(), item.getOptions(), true, prompts.getShell());
			else if (item.getOptions() instanceof CommonOptions)
				id = service.exportQueryResults(panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName(), panel, query.get(),
						text(projection.get()), text(sort.get()), skip.getAsInt(), limit.getAsInt(), panel.getServerConnection(), item.getDatabase(),
						item.getCollection(), false, item.getOptions(), null, false);
			else if (file != null)
				id = service.exportToFile(panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName(), panel, file,
						item.getFormat(), item.getOptions(), query.get(), text(projection.get()), text(sort.get()), skip.getAsInt(), limit.getAsInt());
			else
				id = service.exportQueryToFile(panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName(), panel,
						item.getFormat(), item.getOptions(), query.get(), text(projection.get()), text(sort.get()), skip.getAsInt(),
						limit.getAsInt(), prompts.getShell());
			// The id is stored on the panel before status and result handler are told.
			panel.setTaskId(id);
			statusHandler.accept("Exporting documents");
			resultHandler.accept(id);
			return true;
		} catch (Exception e) {
			errorHandler.accept(e);
			return false;
		}
	}

	private static String text(Object value) {
		// A null projection or sort becomes "", so the controller always receives a string.
		return value == null ? "" : FormatterFactory.getWriter().serialize(value);
	}
}
