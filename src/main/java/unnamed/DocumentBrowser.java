package unnamed;

import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

/**
 * Shows the documents of a result a page at a time in a tree, table or JSON view, with a paging
 * bar above and a status bar below. The documents read so far are kept, so that pages read before
 * are shown again without a new read. Tasks of the controller report to it as a ResultTab.
 */
public class DocumentBrowser extends Composite implements ResultTab, TreeActionHandler, ResultViewHost {
	protected final ToolLauncher launcher;
	/**
	 * The controller that runs the queries and edits; a read-only copy while read-only is on.
	 */
	protected DocsViewController queryService;
	protected final DumpService dumpService;
	protected final DialogFactory dialogFactory;
	protected final TreeActionHandler resultHandler = this;

	protected ServerConnection connection;
	protected String database = "";
	protected String collectionName = "";
	/**
	 * Where the documents shown are stored, for opening one of them on its own.
	 */
	protected String editDatabase = "";
	protected String editCollection = "";

	protected int pageSize = DriverSettings.getInstance().getPageSize();
	/**
	 * Index in the result of the first document shown, and how many are shown.
	 */
	protected int startIndex = 0;
	protected int shownCount = 0;
	/**
	 * The page a paging action asked for; its documents may arrive after a read.
	 */
	private int pendingIndex = -1;
	protected final DocumentBuffer documentBuffer = new DocumentBuffer();
	/**
	 * The last result; its cursor stays open while the result set has more documents.
	 */
	protected DbQuery resultSet;
	/**
	 * Documents read through the result's cursor so far.
	 */
	protected int totalCount = 0;
	/**
	 * Id of the task the panel waits for; -1 while none runs.
	 */
	protected int requestId = -1;
	protected boolean busy = false;
	protected boolean cancellable = false;
	protected boolean operationPending = false;
	protected boolean progressVisible = false;
	protected boolean documentsModified = false;
	protected boolean editable = true;
	protected boolean explainMode = false;
	/**
	 * The options of exports from this panel, and the id of the last export started.
	 */
	protected ExportTarget exportSettings = new ExportSettings(false);
	protected int exportResult = -1;
	protected ViewKind viewKind = DriverSettings.getInstance().getDefaultViewMode();

	protected ResultView resultView;
	protected Composite headerArea;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Label collectionLabel;
	protected ToolBar pagingToolBar;
	protected Composite toolsComposite;
	private ToolItem firstPageItem;
	private ToolItem previousPageItem;
	private ToolItem nextPageItem;
	private Label rangeLabel;
	private ToolItem treeItem;
	private ToolItem tableItem;
	private ToolItem jsonItem;
	private ToolItem[] documentItems = new ToolItem[0];
	protected Composite statusComposite;
	protected Label statusImage;
	protected Label statusLabel;
	protected Label statusDetails;
	private ProgressBar progressBar;
	private ToolItem cancelItem;
	Button readOnlyButton;

	protected final Image transferIcon = ImageLoader.getImage("/t3/utils/fc/16x16/export.png");
	protected final Image textImage = ImageLoader.getImage("/t3/utils/fc/16x16/copy.png");
	protected final Image valueImage = ImageLoader.getImage("/t3/utils/fc/16x16/copy.png");
	protected final Image documentImage = ImageLoader.getImage("/t3/utils/fc/docsview/16x16/page_white_copy.png");

	/**
	 * Selects the whole text of a query field when it gets the focus.
	 */
	protected final FocusListener textFocusListener = new FocusAdapter() {
		@Override
		public void focusGained(FocusEvent event) {
			((Text) event.widget).selectAll();
		}
	};

	/**
	 * A browser for the query panels, which build their parts themselves (initializeLayout,
	 * initResultsArea, createFooter).
	 */
	public DocumentBrowser(Composite parent, int style, ToolLauncher launcher, ServerConnection connection) {
		super(parent, style);
		this.launcher = launcher;
		this.connection = connection;
		this.queryService = launcher.getConnectionManager();
		this.dumpService = launcher.getDumpService();
		this.dialogFactory = launcher.getJobService();
		addDisposeListener(new DisposeCleanupListener(this));
		// On GTK a tree that got its size while hidden, as in a tab not yet selected, draws no rows
		// until its size changes again; so the view is sized anew each time the browser is shown.
		addListener(SWT.Show, event -> asyncExecOnUiThread(() -> {
			if (resultView != null) {
				resultView.setSize(0, 0);
				layout(true, true);
			}
		}));
	}

	/**
	 * A browser of documents it is given, with the view switch above the view and, when active, a
	 * status bar below with progress and cancel.
	 */
	public DocumentBrowser(Composite parent, ToolLauncher launcher, DisplayOptions options, boolean active) {
		this(parent, SWT.NONE, launcher, null);
		setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).spacing(0, 0).create());
		ToolBar viewBar = new ToolBar(this, SWT.FLAT);
		addViewItems(viewBar);
		resultView = new ResultView(this, this, dumpService, dialogFactory, launcher.getFileDialogService());
		resultView.configure(editable, options, viewKind, pageSize);
		resultView.setHandler(resultHandler);
		resultView.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		if (active) {
			createFooter(this);
		}
		refreshViewState();
	}

	public ServerConnection getServerConnection() {
		return connection;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
		this.editDatabase = database;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
		this.editCollection = collectionName;
	}

	/**
	 * The view the documents come from; null for a collection.
	 */
	public String getViewName() {
		return null;
	}

	/**
	 * True, after telling the user, when the operation cannot start now: another one runs, or the
	 * tab is read-only.
	 */
	public boolean isBlocked(String operation) {
		if (busy) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return true;
		}
		if (isReadOnly()) {
			Dialogs.openInformation(getShell(), "Read-only", "The " + operation + " is not possible while the tab is read-only.");
			return true;
		}
		return false;
	}

	public DocsViewController getQueryService() {
		return queryService;
	}

	public int getTaskId() {
		return requestId;
	}

	@Override
	public void setTaskId(int taskId) {
		requestId = taskId;
	}

	@Override
	public boolean isCurrentTask(int taskId) {
		return taskId == requestId;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		if (resultView != null)
			resultView.setEditable(editable);
		setControlsEnabled(!busy);
	}

	/**
	 * In explain mode the documents shown are a query plan: nothing to page or edit.
	 */
	public void setExplainMode(boolean explainMode) {
		this.explainMode = explainMode;
	}

	/**
	 * Shows the given documents as the whole result.
	 */
	public void setExplainItems(List items) {
		documentBuffer.clear();
		documentBuffer.add(0, items);
		showPage(0, items.size());
	}

	// ---- building the parts

	/**
	 * The bar above everything: the server, database and collection shown.
	 */
	protected void initializeLayout() {
		headerArea = new Composite(this, SWT.NONE);
		headerArea.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		headerArea.setLayout(GridLayoutBuilder.fillDefaults().numColumns(6).spacing(2, 0).extendedMargins(5, 5, 4, 0).create());
		new Label(headerArea, SWT.NONE).setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		serverLabel = new Label(headerArea, SWT.NONE);
		serverLabel.setText(connection == null ? "" : connection.describe());
		new Label(headerArea, SWT.NONE).setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database.png"));
		databaseLabel = new Label(headerArea, SWT.NONE);
		databaseLabel.setText(database);
		new Label(headerArea, SWT.NONE).setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/collection.png"));
		collectionLabel = new Label(headerArea, SWT.NONE);
		collectionLabel.setText(collectionName);
		collectionLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
	}

	/**
	 * The bar above the view: paging and the panel's tools.
	 */
	protected void initResultsArea(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		bar.setLayout(GridLayoutBuilder.fillDefaults().numColumns(3).extendedMargins(3, 3, 2, 2).create());
		createPagingBar(bar);
	}

	/**
	 * First, previous and next page, the range shown, and the composite for the panel's tools.
	 */
	protected void createPagingBar(Composite parent) {
		pagingToolBar = new ToolBar(parent, SWT.FLAT);
		firstPageItem = new ToolItem(pagingToolBar, SWT.PUSH);
		firstPageItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/rew_tz.png"));
		firstPageItem.setToolTipText("Show first page of results");
		firstPageItem.addSelectionListener(new FirstPageListener(this));
		previousPageItem = new ToolItem(pagingToolBar, SWT.PUSH);
		previousPageItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/back_tz.png"));
		previousPageItem.setToolTipText("Show previous page of results");
		previousPageItem.addSelectionListener(new PreviousPageListener(this));
		nextPageItem = new ToolItem(pagingToolBar, SWT.PUSH);
		nextPageItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/forward_tz.png"));
		nextPageItem.setToolTipText("Show next page of results");
		nextPageItem.addSelectionListener(new NextPageListener(this));
		rangeLabel = new Label(parent, SWT.NONE);
		rangeLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(120, SWT.DEFAULT).create());
		toolsComposite = new Composite(parent, SWT.NONE);
		toolsComposite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
	}

	/**
	 * Tree, table and JSON view switches.
	 */
	protected void addViewItems(ToolBar bar) {
		treeItem = new ToolItem(bar, SWT.RADIO);
		treeItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/tree_tz.png"));
		treeItem.setToolTipText("Tree View");
		treeItem.addListener(SWT.Selection, event -> {
			if (treeItem.getSelection() && !showTreeView())
				refreshViewState();
		});
		tableItem = new ToolItem(bar, SWT.RADIO);
		tableItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/table_tz.png"));
		tableItem.setToolTipText("Table View");
		tableItem.addListener(SWT.Selection, event -> {
			if (tableItem.getSelection() && !showTableView())
				refreshViewState();
		});
		jsonItem = new ToolItem(bar, SWT.RADIO);
		jsonItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/json_tz.png"));
		jsonItem.setToolTipText("JSON View");
		jsonItem.addListener(SWT.Selection, event -> {
			if (jsonItem.getSelection() && !showJsonView())
				refreshViewState();
		});
	}

	/**
	 * The items of the document actions: they need a view that may be changed.
	 */
	protected void setDocumentItems(ToolItem... items) {
		documentItems = items;
		setControlsEnabled(!busy);
	}

	/**
	 * The status bar: state, details, progress, cancel and read-only; then the panel's own
	 * controls (createStatusControls).
	 */
	protected void createFooter(Composite parent) {
		statusComposite = new Composite(parent, SWT.NONE);
		statusComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		statusComposite.setLayout(GridLayoutBuilder.fillDefaults().numColumns(6).spacing(4, 0).extendedMargins(5, 5, 2, 2).create());
		statusImage = new Label(statusComposite, SWT.NONE);
		statusImage.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).create());
		statusLabel = new Label(statusComposite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		statusDetails = new Label(statusComposite, SWT.NONE);
		statusDetails.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).create());
		progressBar = new ProgressBar(statusComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		progressBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(100, SWT.DEFAULT).create());
		progressBar.setVisible(false);
		ToolBar cancelBar = new ToolBar(statusComposite, SWT.FLAT);
		cancelItem = new ToolItem(cancelBar, SWT.PUSH);
		cancelItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/stop.png"));
		cancelItem.setToolTipText("Cancel the running operation");
		cancelItem.setEnabled(false);
		cancelItem.addSelectionListener(new CancelOperationListener(this));
		readOnlyButton = new Button(statusComposite, SWT.CHECK);
		readOnlyButton.setText("Read-only");
		readOnlyButton.setToolTipText("Allow no changes to the documents in this tab");
		readOnlyButton.addSelectionListener(new ReadOnlyToggleListener(this));
		createStatusControls();
	}

	/**
	 * Lets a panel add controls at the end of the status bar; it adds the columns they take.
	 */
	protected void createStatusControls() {
	}

	protected void applyDisplayOptions(DisplayOptions options) {
		if (resultView != null)
			resultView.configure(editable, options, viewKind, pageSize);
	}

	// ---- views

	public boolean isJsonView() {
		return viewKind == ViewKind.JSON;
	}

	public boolean showTreeView() {
		resultView.showTree();
		setViewKind(ViewKind.TREE);
		return true;
	}

	public boolean showTableView() {
		resultView.showTable();
		setViewKind(ViewKind.TABLE);
		return true;
	}

	public boolean showJsonView() {
		resultView.showJson();
		setViewKind(ViewKind.JSON);
		return true;
	}

	protected void setViewKind(ViewKind viewKind) {
		this.viewKind = viewKind;
		refreshViewState();
	}

	/**
	 * Shows the current view in the view switch and on top of the view.
	 */
	protected void refreshViewState() {
		if (resultView != null && resultView.getViewKind() != viewKind)
			resultView.show(viewKind);
		if (treeItem != null) {
			treeItem.setSelection(viewKind == ViewKind.TREE);
			tableItem.setSelection(viewKind == ViewKind.TABLE);
			jsonItem.setSelection(viewKind == ViewKind.JSON);
		}
	}

	// ---- paging

	public void firstPage() {
		pendingIndex = 0;
		loadDocuments(0, pageSize);
	}

	public void previousPage() {
		pendingIndex = Math.max(0, startIndex - pageSize);
		loadDocuments(pendingIndex, pageSize);
	}

	public void nextPage() {
		pendingIndex = startIndex + pageSize;
		loadDocuments(pendingIndex, pageSize);
	}

	/**
	 * Reads count documents from index on. This browser reads nothing itself; query panels run a
	 * query.
	 */
	public void runQuery(int count, int startIndex) {
	}

	/**
	 * Shows the documents from index on, read again when they are not kept.
	 */
	public void loadDocuments(int index, int count) {
		if (documentBuffer.contains(index, count) || !isCursorOpen())
			showPage(index, count);
		else
			runQuery(count, index);
	}

	/**
	 * Shows the kept documents of the page and returns how many there are.
	 */
	protected int showPage(int index, int length) {
		List<Document> documents = documentBuffer.getRange(index, length);
		startIndex = index;
		shownCount = documents.size();
		pendingIndex = -1;
		resultView.setInput(documents);
		updateState();
		return shownCount;
	}

	public boolean isCursorOpen() {
		return resultSet != null && resultSet.getCursor() != null;
	}

	/**
	 * The cursor of the result has been read to its end.
	 */
	public boolean isFullyRead() {
		return resultSet != null && resultSet.isFinished();
	}

	/**
	 * No document follows the page shown.
	 */
	protected boolean isEOF() {
		return !isCursorOpen() && startIndex + shownCount > documentBuffer.getLastIndex();
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Forgets the result, closing its cursor, and empties the view.
	 */
	protected void clearResults() {
		closeCursor();
		resultSet = null;
		documentBuffer.clear();
		totalCount = 0;
		documentsModified = false;
		showPage(0, 0);
	}

	// ---- results and state

	@Override
	public void asyncExecOnUiThread(Runnable runnable) {
		if (isDisposed())
			return;
		getDisplay().asyncExec(() -> {
			if (!isDisposed())
				runnable.run();
		});
	}

	@Override
	public void showResult(DbQuery result, boolean expandRoot) {
		if (isDisposed())
			return;
		handleResult(result, expandRoot);
	}

	/**
	 * Keeps the documents of the result (its batch size is the index of its first document) and
	 * shows the page asked for, else the page the result starts. In explain mode the result is the
	 * plan, shown whole.
	 */
	protected void handleResult(DbQuery result, boolean expandRoot) {
		List<Document> documents = result.getResult().getDocuments();
		resultSet = result;
		if (explainMode) {
			resetEditor();
			setExplainItems(documents);
			return;
		}
		int first = result.getBatchSize();
		documentBuffer.add(first, documents);
		totalCount = first + documents.size();
		int index = pendingIndex >= 0 && documentBuffer.contains(pendingIndex, 1) ? pendingIndex : first;
		resetEditor();
		showPage(index, Math.max(pageSize, documents.size()));
		updateSelection(result, expandRoot);
	}

	/**
	 * Shows how the result was read in the status bar, and opens a single document.
	 */
	public void updateSelection(DbQuery result, boolean expandRoot) {
		if (result == null || statusDetails == null)
			return;
		statusDetails.setText(result.getMaxTimeString());
		if (expandRoot && result.getResult().size() == 1)
			resultView.getTreeView().getTreeViewer().setExpandedState(result.getResult().getRootNode(), true);
		statusComposite.layout(true, true);
	}

	@Override
	public void showAborted(DbQuery result) {
		resetEditor();
		setStatusText("Operation aborted");
	}

	@Override
	public void showError(DbQuery result, String message) {
		resetEditor();
		setStatusText("Operation failed");
		Dialogs.openError(getShell(), "Error", message);
	}

	@Override
	public void showError(String title, String message) {
		Dialogs.openError(getShell(), title, message);
	}

	@Override
	public void showWarning(String title, String message) {
		Dialogs.openWarning(getShell(), title, message);
	}

	@Override
	public void showMessage(String title, String message) {
		Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void showSuccess(String title, String message) {
		setStatusText(message);
	}

	@Override
	public void showCompletion(String title, String message, boolean silent) {
		if (silent)
			setStatusText(message);
		else
			Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void setStatus(String status, int progress) {
		setStatusText(status);
	}

	@Override
	public void updateProgress(long processed, long total) {
		if (progressBar == null || progressBar.isDisposed() || !progressVisible)
			return;
		setStatusText(total > 0 ? String.format("Read %d of %d documents", processed, total) : String.format("Read %d documents", processed));
	}

	private void setStatusText(String text) {
		if (statusLabel != null && !statusLabel.isDisposed())
			statusLabel.setText(text);
	}

	/**
	 * Shows that an operation runs: the message, a progress bar and the cancel button.
	 *
	 * @param indeterminate
	 *            the operation reports no progress of its own
	 * @param hideResults
	 *            the view is hidden until the operation ends
	 */
	protected void startProgress(String message, boolean indeterminate, boolean hideResults) {
		busy = true;
		cancellable = true;
		setStatusText(message + "...");
		if (progressBar != null) {
			progressBar.setVisible(true);
			progressVisible = true;
			cancelItem.setEnabled(true);
		}
		if (hideResults && resultView != null)
			resultView.setVisible(false);
	}

	/**
	 * Ends the operation the panel waited for: no progress, controls enabled again.
	 */
	public void resetEditor() {
		busy = false;
		operationPending = false;
		progressVisible = false;
		requestId = -1;
		if (progressBar != null && !progressBar.isDisposed()) {
			progressBar.setVisible(false);
			cancelItem.setEnabled(false);
		}
		if (resultView != null)
			resultView.setVisible(true);
		setControlsEnabled(true);
	}

	@Override
	public void finishOperation() {
		if (isDisposed())
			return;
		resetEditor();
		updateState();
	}

	/**
	 * Brings the paging items and the status bar up to date; ends an operation still shown as
	 * pending.
	 */
	@Override
	public void updateState() {
		if (isDisposed())
			return;
		if (operationPending)
			resetEditor();
		setControlsEnabled(!busy);
		String range = shownCount == 0 ? "" : String.format("%d - %d", startIndex + 1, startIndex + shownCount);
		if (rangeLabel != null)
			rangeLabel.setText(range);
		if (!busy)
			setStatusText(shownCount == 0 ? "No documents shown" : "Documents " + range + (isEOF() ? " (end of result)" : ""));
	}

	public void setControlsEnabled(boolean enabled) {
		boolean paging = enabled && !explainMode;
		DisplayMetrics.setEnabledSafe(firstPageItem, paging && startIndex > 0);
		DisplayMetrics.setEnabledSafe(previousPageItem, paging && startIndex > 0);
		DisplayMetrics.setEnabledSafe(nextPageItem, paging && !isEOF());
		for (ToolItem item : documentItems)
			DisplayMetrics.setEnabledSafe(item, enabled && editable && !queryService.isReadOnly());
	}

	/**
	 * Shows a failure of a step that the panel took itself.
	 */
	protected void handleException(Exception ex) {
		Logger.warn(ex);
		showError("Error", ex.getMessage());
	}

	protected void handleStatus(String status) {
		setStatusText(status);
	}

	// ---- cancel, read-only, dispose

	/**
	 * Cancels the running task at the user's request.
	 */
	protected void cancelTask() {
		if (requestId >= 0) {
			queryService.cancelTask(requestId);
			resetEditor();
			setStatusText("Operation cancelled");
		}
	}

	/**
	 * Releases what the panel holds on the server: the open cursor of the result.
	 */
	protected void onDispose() {
		closeCursor();
	}

	protected void closeCursor() {
		if (isCursorOpen()) {
			try {
				resultSet.getCursor().close();
			} catch (Exception e) {
				Logger.debug(e, "Closing the cursor of the result");
			}
		}
	}

	boolean hasPendingTask() {
		return busy && requestId >= 0;
	}

	void cancelPendingTask() {
		queryService.cancelTask(requestId);
	}

	public boolean isReadOnly() {
		return queryService.isReadOnly();
	}

	/**
	 * While read-only is on, the controller refuses every change to the documents.
	 */
	public void setReadOnly(boolean readOnly) {
		queryService = readOnly ? launcher.getConnectionManager().withAccess(() -> true) : launcher.getConnectionManager();
		if (readOnlyButton != null)
			readOnlyButton.setSelection(readOnly);
		setControlsEnabled(!busy);
	}

	// ---- the panel's hooks

	/**
	 * The query shown in the panel's editors; panels with a query give its text.
	 */
	protected String getFormattedQuery() {
		return "";
	}

	/**
	 * The scanner that gives the field names of the collection; null where there is none.
	 */
	protected SchemaScanner getDefaultState() {
		return null;
	}

	public Color getColor() {
		return null;
	}

	public void toggleExplainPanel() {
	}

	@Override
	public DumpService getSource() {
		return dumpService;
	}

	@Override
	public DialogFactory getDataSource() {
		return dialogFactory;
	}

	// ---- context menu and copy

	@Override
	public void fillContextMenu(Menu menu) {
		addContextMenuItems(menu, new MenuContext(resultView.getSelectionCount(), editable && !isReadOnly()));
	}

	protected void addContextMenuItems(Menu menu, MenuContext focus) {
		if (focus.isSingle()) {
			copyItem(menu, "Copy Value As Text", textImage).addSelectionListener(new CopyValueAsTextListener(this));
			copyItem(menu, "Copy Value", valueImage).addSelectionListener(new CopyValueListener(this));
			copyItem(menu, "Copy Field", valueImage).addSelectionListener(new CopyFieldListener(this));
			copyItem(menu, "Copy Document", documentImage).addSelectionListener(new CopyDocumentListener(this));
		} else if (focus.isMultiple()) {
			copyItem(menu, "Copy Selected Items", textImage).addSelectionListener(new CopySelectedItemsListener(this));
			copyItem(menu, "Copy Selected Documents", documentImage).addSelectionListener(new CopySelectedDocumentsListener(this));
		}
		if (viewKind == ViewKind.TABLE) {
			new MenuItem(menu, SWT.SEPARATOR);
			copyItem(menu, "Add Column...", null).addSelectionListener(new ColumnActionListener(this));
		}
	}

	private static MenuItem copyItem(Menu menu, String text, Image image) {
		MenuItem item = new IconMenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setImage(image);
		return item;
	}

	/**
	 * Copies the selected node in the form asked for; several selected nodes are copied together,
	 * whole documents first.
	 */
	public void copy(CopyFormat format) {
		List<Container> nodes = resultView.getSelectedNodes();
		if (nodes.isEmpty())
			return;
		toClipboard(nodes.size() > 1 ? queryService.serializeSelectionForClipboard(this, nodes)
				: queryService.serializeForClipboard(this, nodes.get(0), format));
	}

	public void copyDocument() {
		List nodes = resultView.getSelectedDocuments();
		if (!nodes.isEmpty())
			toClipboard(queryService.serializeSelectionForClipboard(this, nodes));
	}

	protected void toClipboard(String text) {
		if (text == null)
			return;
		Clipboard clipboard = new Clipboard(getDisplay());
		clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		clipboard.dispose();
	}

	/**
	 * Exports the documents; false when nothing was started. A browser of documents it was given
	 * has nothing to export.
	 */
	public boolean exportDocuments() {
		return false;
	}

	protected void showCountDialog(long count) {
		Dialogs.openInformation(getShell(), "Document Count", String.format("%,d %s", count, CertificateUsageCodec.pluralize("document", count)));
	}

	/**
	 * Adds a column for a field the user names to the table view.
	 */
	public void addColumn() {
		InputDialog dialog = new InputDialog(getShell(), "Add Column", "Name of the field to show:", "", null);
		if (dialog.open() == Window.OK && !dialog.getValue().trim().isEmpty()) {
			resultView.addColumn(dialog.getValue().trim());
			showTableView();
		}
	}

	// ---- document actions

	/**
	 * The selected document shown as JSON, for reading only.
	 */
	public void viewDocument() {
		Document document = selectedDocument();
		if (document == null)
			return;
		JsonEditorDialog dialog = new JsonEditorDialog(getShell(), null, SWT.READ_ONLY);
		dialog.setTitle("View Document");
		dialog.setContent(new DocumentConverter().serializer().serializeField(document).text);
		dialog.open();
	}

	private Document selectedDocument() {
		List<Document> documents = resultView.getSelectedDocuments();
		return documents.isEmpty() ? null : documents.get(0);
	}

	public void insertDocument() {
		JsonEditorDialog dialog = new JsonEditorDialog(getShell(), null, 1);
		dialog.setTitle("Insert Document");
		dialog.setOkButtonText("Add Document");
		dialog.setContent("{\n    \n}");
		if (dialog.open() != 0)
			return;
		try {
			queryService.insertDocument(connection, database, collectionName, dialog.getContent(),
					(id, document) -> asyncExecOnUiThread(() -> {
						if (id != null && !id.toString().isEmpty()) {
							showError("Insert Document", id.toString());
						} else {
							documentsModified = true;
							refresh();
						}
					}));
		} catch (InputParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error", "Invalid document: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
		}
	}

	public void editDocument() {
		Document document = selectedDocument();
		if (document == null)
			return;
		JsonEditorDialog dialog = new JsonEditorDialog(getShell(), null, 1);
		dialog.setTitle("Edit Document");
		dialog.setOkButtonText("Save");
		dialog.setContent(new DocumentConverter().serializer().serializeField(document).text);
		if (dialog.open() != 0)
			return;
		try {
			if (queryService.updateFromJson(connection, editDatabase, editCollection, this, document, dialog.getContent()))
				documentsModified = true;
		} catch (InputParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error", "Invalid document: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
		}
	}

	/**
	 * Updates the documents the query finds with an update document the user writes.
	 */
	public void updateDocuments() {
		JsonEditorDialog dialog = new JsonEditorDialog(getShell(), null, 1);
		dialog.setTitle("Update Documents matching " + queryOf());
		dialog.setOkButtonText("Update");
		dialog.setContent("{ $set: {  } }");
		if (dialog.open() != 0)
			return;
		try {
			queryService.updateDocuments(connection, editDatabase, editCollection, queryOf(), dialog.getContent(), false, true, this,
					changedDocuments("Update Documents", "updated"), failure("Update Documents"));
		} catch (InputParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error", "Invalid update: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
		}
	}

	/**
	 * Removes the documents the query finds, after the user agrees.
	 */
	public void removeDocuments() {
		if (!Dialogs.openQuestion(getShell(), "Remove Documents", "Remove all documents matching " + queryOf() + "?"))
			return;
		try {
			queryService.removeDocuments(connection, editDatabase, editCollection, queryOf(), this,
					changedDocuments("Remove Documents", "removed"), failure("Remove Documents"));
		} catch (InputParseException e) {
			Dialogs.openInformation(getShell(), "Parse Error", "Invalid query: " + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
		}
	}

	private String queryOf() {
		return this instanceof QuerySource ? ((QuerySource) this).getQueryText() : "{}";
	}

	private Function changedDocuments(String title, String verb) {
		return count -> {
			documentsModified = true;
			showMessage(title, count + " document(s) " + verb + ".");
			refresh();
			return null;
		};
	}

	private Function failure(String title) {
		return message -> {
			showError(title, String.valueOf(message));
			return null;
		};
	}

	@Override
	public void refresh() {
		if (isDisposed())
			return;
		runQuery(pageSize, startIndex);
	}

	@Override
	public void refreshNode(Container node) {
		resultView.getTreeView().getTreeViewer().refresh(node);
	}

	@Override
	public void revertField(Container node, Object oldValue, String message) {
		node.setValue(oldValue);
		refreshNode(node);
		showError("Update failed", message);
	}

	@Override
	public void restoreItem(Container node) {
		refreshNode(node);
	}

	@Override
	public void updateField(Container node, ChangeType change) {
		documentsModified = true;
		refreshNode(node.getParent() != null ? node.getParent() : node);
	}

	/**
	 * Shows the document read anew in place of the old one; its row gets back whether it was
	 * expanded once the view has settled.
	 */
	@Override
	public void replaceDocument(Document oldDocument, Document newDocument) {
		documentsModified = true;
		DocumentTree tree = resultView.getTreeView();
		boolean expanded = tree.getTreeViewer().getExpandedState(oldDocument);
		int index = documentBuffer.replace(oldDocument, newDocument) - startIndex;
		showPage(startIndex, Math.max(pageSize, shownCount));
		new NamedThread(new DelayedRefreshTask(tree, getDisplay(), index, expanded), "Document refresh").start();
	}

	@Override
	public void updateValue(Container field, BsonType type, Object value) {
		queryService.setNodeValue(connection, editDatabase, editCollection, this, field, type, value);
	}

	@Override
	public void renameField(Container field, String name) {
		queryService.renameNode(connection, editDatabase, editCollection, this, field, name);
	}

	/**
	 * Opens the selected value in the panel's editor.
	 */
	@Override
	public void editValue() {
		Container value = resultView.getSelectedValue();
		if (value != null)
			editValue(value);
	}

	protected void editValue(Container value) {
	}
}
