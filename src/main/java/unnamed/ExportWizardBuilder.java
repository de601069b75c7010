package unnamed;

import com.mongodb.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports the documents of a result view to a file: the selected documents, or the documents read
 * so far followed by the rest of the view's open cursor. It asks for the scope, the format and the
 * file, and runs the export as an entry of the operations pane.
 */
public class ExportWizardBuilder {
	private final DocumentBrowser view;
	private final ToolLauncher launcher;
	private final OperationsManager operations;
	private Supplier<String> sourceLabel = () -> "";
	private Consumer<ExportScope> onScopeChosen = scope -> {
	};
	private boolean showScopeOptions = true;
	private Supplier<List<Document>> preview = ArrayList::new;
	private Supplier<List<Document>> selection = ArrayList::new;
	private IntSupplier selectionCount = () -> 0;
	private Supplier<List<Document>> documents = ArrayList::new;
	private Supplier<Cursor> cursor = () -> null;
	private Supplier<List<ExportFormat>> formats = ExportFormats::defaults;
	private Predicate<ExportScope> confirmation = scope -> true;

	public ExportWizardBuilder(DocumentBrowser view, ToolLauncher launcher, OperationsManager operations) {
		this.view = view;
		this.launcher = launcher;
		this.operations = operations;
	}

	public ExportWizardBuilder sourceLabel(Supplier<String> sourceLabel) {
		this.sourceLabel = sourceLabel;
		return this;
	}

	public ExportWizardBuilder onScopeChosen(Consumer<ExportScope> onScopeChosen) {
		this.onScopeChosen = onScopeChosen;
		return this;
	}

	public ExportWizardBuilder showScopeOptions(boolean showScopeOptions) {
		this.showScopeOptions = showScopeOptions;
		return this;
	}

	/**
	 * Documents that stand for the result: the CSV columns and SQL fields are their fields.
	 */
	public ExportWizardBuilder preview(Supplier<List<Document>> preview) {
		this.preview = preview;
		return this;
	}

	/**
	 * The fields are not asked for: they are taken from the preview.
	 */
	public ExportWizardBuilder showFieldOptions(boolean showFieldOptions) {
		return this;
	}

	public ExportWizardBuilder selection(Supplier<List<Document>> selection, IntSupplier selectionCount) {
		this.selection = selection;
		this.selectionCount = selectionCount;
		return this;
	}

	public ExportWizardBuilder documents(Supplier<List<Document>> documents, Supplier<Cursor> cursor) {
		this.documents = documents;
		this.cursor = cursor;
		return this;
	}

	public ExportWizardBuilder formats(Supplier<List<ExportFormat>> formats) {
		this.formats = formats;
		return this;
	}

	/**
	 * Asked once the scope is chosen; false ends the export.
	 */
	public ExportWizardBuilder confirmation(Predicate<ExportScope> confirmation) {
		this.confirmation = confirmation;
		return this;
	}

	/**
	 * Asks what to export, how and where, and starts it; false when nothing was started.
	 */
	public boolean run() {
		Shell shell = view.getShell();
		ExportScope scope = showScopeOptions ? ExportPrompts.forShell(shell).chooseScope(selectionCount.getAsInt() > 0) : ExportScope.CURRENT_QUERY_RESULT;
		if (scope == null || !confirmation.test(scope))
			return false;
		List<ExportFormat> choices = formats.get();
		String[] buttons = new String[choices.size() + 1];
		for (int i = 0; i < choices.size(); i++)
			buttons[i] = choices.get(i).name();
		buttons[choices.size()] = "Cancel";
		int chosen = new MessageDialog(shell, "Export Documents", null, sourceLabel.get() + "\n\nExport format:", MessageDialog.QUESTION, 0, buttons).open();
		if (chosen < 0 || chosen >= choices.size())
			return false;
		ExportFormat format = choices.get(chosen);
		ExportTarget settings = settingsFor(shell, format);
		if (settings == null)
			return false;
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setOverwrite(true);
		String path = fileDialog.open();
		if (path == null)
			return false;
		List<Document> items = scope == ExportScope.SELECTED_DOCUMENTS ? selection.get() : documents.get();
		Cursor rest = scope == ExportScope.SELECTED_DOCUMENTS ? null : cursor.get();
		onScopeChosen.accept(scope);
		ParentOperation operation = operations.startOperation(null, null, null, null, "Export", 2228224, sourceLabel.get(), path).create();
		try {
			launcher.getConnectionManager().createExportJobFromList(items, operation, format, path, rest, settings);
			return true;
		} catch (Exception e) {
			operation.setStatus("Failed", e.getMessage());
			ExportPrompts.reportError(shell, e.getMessage());
			return false;
		}
	}

	/**
	 * The options of the format: CSV columns and SQL fields are the top-level fields of the preview;
	 * SQL also asks for the dialect and the table. Null when the user cancels.
	 */
	private ExportTarget settingsFor(Shell shell, ExportFormat format) {
		if (format != ExportFormat.CSV && format != ExportFormat.SQL)
			return new ExportSettings(false);
		Map<String, Container> fields = new LinkedHashMap<>();
		for (Document document : preview.get())
			for (Container field : document.getChildren())
				fields.putIfAbsent(field.getName(), field);
		if (format == ExportFormat.CSV) {
			CsvOptions options = new CsvOptions();
			options.fields.addAll(fields.keySet());
			return options;
		}
		SqlDialect[] dialects = SqlDialect.values();
		String[] buttons = new String[dialects.length + 1];
		for (int i = 0; i < dialects.length; i++)
			buttons[i] = dialects[i].name();
		buttons[dialects.length] = "Cancel";
		int chosen = new MessageDialog(shell, "Export Documents", null, "SQL dialect:", MessageDialog.QUESTION, 0, buttons).open();
		if (chosen < 0 || chosen >= dialects.length)
			return null;
		InputDialog table = new InputDialog(shell, "Export Documents", "Table name:", "", text -> text.trim().isEmpty() ? "Enter a table name" : null);
		if (table.open() != Window.OK)
			return null;
		return new TableSource(dialects[chosen], table.getValue().trim(), new ArrayList<>(fields.values()), false, true, false);
	}
}
