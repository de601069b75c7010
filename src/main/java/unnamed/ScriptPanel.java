package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

/**
 * A tab with a script editor and a Run button above the results of the last run, each result in a
 * tab of its own: text, documents, or the documents of an open cursor read a page at a time. The
 * script is opened from and saved to files through the File menu.
 */
public abstract class ScriptPanel extends Composite implements ScriptEditor {
	final AppWindow owner;
	final ServerConnection serverConnection;
	final String database;
	protected final StyledText editor;
	protected final CTabFolder results;
	private String currentPath;
	private boolean modified;
	private CommandExecutor executor;

	protected ScriptPanel(final Composite parent, final int style, final ServerConnection serverConnection, final String database, final String collectionName,
			final AppWindow owner) {
		super(parent, style);
		this.owner = owner;
		this.serverConnection = serverConnection;
		this.database = database;
		setLayout(GridLayoutBuilder.fillDefaults().create());
		final SashForm sash = new SashForm(this, SWT.VERTICAL);
		sash.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		final Composite top = new Composite(sash, SWT.NONE);
		top.setLayout(GridLayoutBuilder.fillDefaults().create());
		final Button run = new Button(top, SWT.PUSH);
		run.setText("Run");
		run.addListener(SWT.Selection, event -> run());
		this.editor = new StyledText(top, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		this.editor.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		this.editor.addModifyListener(event -> this.modified = true);
		this.results = new CTabFolder(sash, SWT.BORDER);
		sash.setWeights(1, 2);
	}

	/**
	 * Runs the script, or its selected part, and shows what it gives.
	 */
	protected abstract void run();

	/**
	 * The selected text, else the whole script.
	 */
	protected String getRunText() {
		final String selected = this.editor.getSelectionText();
		return selected.isEmpty() ? this.editor.getText() : selected;
	}

	/**
	 * Starts the tab's shell, which the tab keeps until it closes.
	 */
	protected void startShell(final ExecutorOptions options) {
		this.executor = new CommandExecutor(this.serverConnection, this.database, text -> asyncShow(() -> showText("Shell", (String) text)), () -> {
		}, this.serverConnection.describe(), options);
		addDisposeListener(event -> this.executor.destroy());
	}

	protected boolean isShellStarted() {
		return this.executor != null;
	}

	/**
	 * Runs the text through the tab's CommandExecutor, off the UI thread: find and aggregate chains
	 * through the driver, the rest in the shell. Each result part is shown as it comes.
	 */
	protected void runInShell(final String text) {
		clearResults();
		final CommandExecutor executor = this.executor;
		new NamedThread(() -> {
			try {
				executor.execute(new CommandRequest(text, false, part -> {
					asyncShow(() -> showPart((ResultPart) part));
					return null;
				}));
			} catch (final RuntimeException e) {
				asyncShow(() -> showText("Error", String.valueOf(e.getMessage())));
			}
		}, "Shell run").start();
	}

	private void asyncShow(final Runnable show) {
		if (!isDisposed()) {
			getDisplay().asyncExec(() -> {
				if (!isDisposed()) {
					show.run();
				}
			});
		}
	}

	/**
	 * Text parts as text, documents and arrays in the document view, cursors and find chains in the
	 * view that reads the open cursor.
	 */
	protected void showPart(final ResultPart part) {
		try {
			if (part instanceof PullOutContext) {
				final CollectionCall call = ((PullOutContext) part).getCommand().toCommand();
				showCursor(part.getLabel(), find(call.getCollectionName(), call.getMethodCalls()), part.getDuration())
						.setFindCall(this.serverConnection, this.database, call);
			} else if (part instanceof CursorResultPart) {
				showCursor(part.getLabel(), ((CursorResultPart) part).getCursor(), part.getDuration());
			} else if (part instanceof StaticDocumentCollection) {
				showDocuments(part.getLabel(), ((StaticDocumentCollection) part).getDocuments());
			} else if (part instanceof StaticArrayCollection) {
				showDocuments(part.getLabel(), Collections.singletonList(((StaticArrayCollection) part).getArrayField().getRootDocument()));
			} else if (part instanceof TextResultPart) {
				// a statement that printed nothing (a var line) gets no empty tab of its own
				if (!((TextResultPart) part).getText().isEmpty()) {
					showText(part.getLabel(), ((TextResultPart) part).getText());
				}
			} else {
				showText(part.getLabel(), part.getOutput() == null ? "" : part.getOutput().getText());
			}
		} catch (final RuntimeException e) {
			showText("Error", String.valueOf(e.getMessage()));
		}
	}

	protected void clearResults() {
		for (final CTabItem item : this.results.getItems()) {
			item.getControl().dispose();
			item.dispose();
		}
	}

	protected void showText(final String label, final String text) {
		final Text view = new Text(this.results, SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		view.setText(text);
		addResult(label, view);
	}

	protected void showDocuments(final String label, final List<Document> documents) {
		final DocumentBrowser view = new DocumentBrowser(this.results, this.owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), false);
		view.setExplainItems(documents);
		addResult(label, view);
	}

	protected LiveCursorView showCursor(final String label, final Cursor cursor, final Duration duration) {
		final LiveCursorView view = new LiveCursorView(this.results, cursor, this.owner.connectionService, DriverSettings.getInstance().getDisplayOptions());
		view.setMaxTime(duration);
		view.setExportTitle(label);
		view.setExportEnabled(true);
		addResult(label, view);
		return view;
	}

	/**
	 * A cursor on a collection of the tab's database from a find call and the cursor methods that
	 * follow it.
	 */
	protected DBCursor find(final String collection, final List methodCalls) {
		return this.owner.connectionService.getConnectionManager().buildFindCursor(methodCalls,
				((MongoClient) this.serverConnection.getClient()).getDB(this.database).getCollection(collection));
	}

	private void addResult(final String label, final Control control) {
		final CTabItem item = new CTabItem(this.results, SWT.NONE);
		item.setText(label);
		item.setControl(control);
		if (this.results.getSelection() == null) {
			this.results.setSelection(item);
		}
	}

	// ---- ScriptEditor

	@Override
	public String getCurrentPath() {
		return this.currentPath;
	}

	@Override
	public void setCurrentPath(final String path) {
		this.currentPath = path;
	}

	@Override
	public boolean isFixedPath() {
		return true;
	}

	@Override
	public void setSaved(final boolean saved) {
	}

	@Override
	public boolean isModified() {
		return this.modified;
	}

	@Override
	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	@Override
	public String getFilePath() {
		return new FileDialog(getShell(), SWT.OPEN).open();
	}

	@Override
	public String getDefaultPath() {
		final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
		dialog.setOverwrite(true);
		return dialog.open();
	}

	@Override
	public Boolean promptSave() {
		final int answer = new MessageDialog(getShell(), "Save Script", null, "The script has unsaved changes. Save them?", MessageDialog.QUESTION, 0, "Yes",
				"No", "Cancel").open();
		return answer == 0 ? Boolean.TRUE : answer == 1 ? Boolean.FALSE : null;
	}

	@Override
	public void reportError(final String errorMessage, final Exception ex) {
		Logger.warn(ex, errorMessage);
		if (!isDisposed()) {
			getDisplay().asyncExec(() -> Dialogs.openError(getShell(), "Script", errorMessage + ": " + ex.getMessage()));
		}
	}

	@Override
	public boolean hasScript() {
		return !this.editor.getText().isEmpty();
	}

	@Override
	public String readScript(final String filepath) {
		try {
			return new String(Files.readAllBytes(Paths.get(filepath)), StandardCharsets.UTF_8);
		} catch (final IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Called off the UI thread when a script is opened; the text is set on it.
	 */
	@Override
	public boolean applyScript(final String filepath, final String content) {
		if (isDisposed()) {
			return false;
		}
		getDisplay().syncExec(() -> this.editor.setText(content));
		return true;
	}

	@Override
	public String getScriptContent() {
		return this.editor.getText();
	}

	@Override
	public boolean writeScript(final String filepath, final String content) {
		try {
			Files.write(Paths.get(filepath), content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (final IOException e) {
			reportError("Failed to save script", e);
			return false;
		}
	}
}
