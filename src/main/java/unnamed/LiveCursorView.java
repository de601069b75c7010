/*
 * Read-only document browser that pages through the results of an already open MongoDB cursor. The
 * constructor builds the layout and result view, then requests the first page at once.
 * loadDocuments serves a page from the document buffer when it is cached; otherwise fetchNextBatch
 * reads documents on a background thread and hands them to showResult on the UI thread. The cursor
 * field is shared state: it becomes null once the cursor is closed, exhausted or handed to an
 * export, and each reader checks for null first. Edit and navigation entry points do nothing, so
 * the context menu offers only copy actions and an optional export.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.pmw.tinylog.Logger;

/**
 * View into documents retrieved by an ongoing (live) query.
 */
public class LiveCursorView extends DocumentBrowser
    implements TreeActionHandler {

  /**
   * Control focused after the next result is shown; it is then cleared, so it gets focus only
   * once.
   */
  protected Control focusTarget = null;
  protected boolean pendingLoad;

  /**
   * Null means closed or given away; isCursorOpen, closeCursor and export all treat null that way.
   */
  private Cursor cursor;
  private final ConnectionManager settings;
  private final OperationsManager explorerView;
  private Duration maxTime;
  /**
   * Incremented on each fetch; the new value is stored with setDepth on that batch's result.
   */
  private int requestCounter;
  private boolean exportEnabled = false;
  private String exportTitle = "";
  /**
   * The shell's find chain the cursor came from, on a database of the connection; null for other
   * cursors.
   */
  private ServerConnection findConnection;
  private String findDatabase;
  private CollectionCall findCall;
  /**
   * Set by cancelTask on the UI thread and read by the background reader thread, hence volatile;
   * it stops the read loop before the limit is reached.
   */
  private volatile boolean cancelled = false;

  public void setExportEnabled(boolean exportEnabled) {
    this.exportEnabled = exportEnabled;
  }

  public LiveCursorView(Composite parent, Cursor cursor, ToolLauncher toolLauncher,
      DisplayOptions preferenceStore) {
    super(parent, SWT.NONE, toolLauncher, null);

    this.settings = toolLauncher.getPreferences();
    this.cursor = cursor;

    explorerView = toolLauncher.getExplorerView();
    pendingLoad = false;

    setLayout(
        GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0)
            .extendedMargins(0, 0, 0, 0).create());

    initResultsArea(this);
    toolsComposite.setLayout(GridLayoutBuilder.fillDefaults().create());
    addViewItems(new ToolBar(toolsComposite, SWT.FLAT));

    resultView = new ResultView(this, this,
        dumpService, dialogFactory, toolLauncher.getFileDialogService());

    resultView.setLayoutData(
        GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create());

    resultView.configure(true, preferenceStore, viewKind, pageSize);
    resultView.setHandler(resultHandler);

    applyDisplayOptions(preferenceStore);
    createFooter(this);

    refreshViewState();
    // The counter starts at zero, so the first batch gets id 1.
    requestCounter = 0;
    // The first page is requested as soon as the view is built, starting at offset 0.
    loadDocuments(0, pageSize);
  }

  @Override
  protected void onDispose() {
    super.onDispose();
    // Closing on dispose releases the cursor once the view is gone.
    closeCursor();
  }

  @Override
  protected void closeCursor() {

    // return if we've never instantiated the cursor or if it's already been closed
    if (null == cursor) {
      return;
    }

    // Errors from close are swallowed so cleanup cannot fail; the field is nulled in either case,
    // so later calls return early.
    try {
      Logger.debug("LiveCursorView: closing cursor");
      cursor.close();
    } catch (Throwable e) {
      // ignore, we're closing anyway
    }
    cursor = null;
  }

  @Override
  protected boolean isEOF() {
    // End of data needs both the base class's EOF and a closed or exhausted cursor, so paging
    // continues while the cursor can still supply documents.
    return super.isEOF() && !isCursorOpen();
  }

  @Override
  public boolean isCursorOpen() {
    if (null == cursor) {
      return false;
    }
    // hasNext can throw on a broken cursor; any throwable closes it, and the cursor then counts as
    // not open.
    try {
      return cursor.hasNext();
    } catch (Throwable e) {
      closeCursor();
      return false;
    }
  }

  @Override
  protected void cancelTask() {
    // Cancelling needs confirmation; if the user declines, the fetch keeps running.
    if (!DisplayMetrics.confirm(getShell())) {
      return;
    }

    // Only sets the flag; the reader loop checks it per document, and the UI callback then closes
    // the cursor.
    cancelled = true;
    updateState();
  }

  /**
   * Reads up to limit documents from the cursor on a new thread, then fills a DbQuery on the UI
   * thread with them, the skip, the batch size and the timing, and shows it. Controls stay
   * disabled from the start until the UI callback re-enables them after success, error or cancel.
   * Example: limit 20 with 5 documents left yields 5 documents and total 5, and the cursor is
   * closed because hasNext is then false.
   */
  private void fetchNextBatch(final int limit, final int skip, final int batchSize) {

    // prepare materials
    final DbQuery result = new DbQuery(null, null, null);
    final Display display = this.getDisplay();
    final int requestId = ++requestCounter;

    // read the next documents from the cursor in the background
    Thread run = new NamedThread(() -> {

      List<Document> docs = new ArrayList<>(limit);
      String exceptionMessage = "";

      if (null != cursor) {
        try {
          // The loop stops at limit, on cancel, or when the cursor runs out, whichever comes
          // first.
          for (int i = 0; i < limit && !cancelled && cursor.hasNext(); i++) {
            final DBObject n = cursor.next();
            final Document doc = DocumentConverter.toDocument(n, "");
            docs.add(doc);
          }

          // if there's no more...
          if (!cursor.hasNext()) {
            closeCursor();
          }
        } catch (Exception e) {
          // A read error keeps the documents read so far; they are still shown before the error.
          exceptionMessage = "Could not retrieve the next " + limit + " due to the following error:\n"
              + "\n" + e.getMessage();
        }
      }

      // prepare the UI callback
      if (display.isDisposed()) {
        // With the display gone there is nothing to post the callback to.
        return;
      }

      // Copied into an effectively final local so the lambda can capture it.
      final String errorText = exceptionMessage;
      display.asyncExec(() -> {
        result.setMaxTime(maxTime);
        result.setSkip(skip);
        result.setBatchSize(batchSize);
        result.setTotal(docs.size());
        result.setDepth(requestId);
        docs.forEach(result::addResult);

        // Results are shown even after a cancel or an error, so documents already read are not
        // lost.
        showResult(result, true);
        // Cancel takes priority over an error: a cancelled fetch closes the cursor and updates
        // state without showing the error text.
        if (cancelled) {
          closeCursor();
          updateState();
        } else if (Strings.isNullOrEmpty(errorText)) {
          updateState();
        } else {
          showError("Execution Error", errorText);
        }

        setControlsEnabled(true);
      });

    }, "LiveCursorView::retrieveNextDoc");

    // start processing
    setControlsEnabled(false);
    run.start();
  }

  @Override
  public void loadDocuments(int offset, int limit) {
    // A cached range is shown without touching the cursor.
    if (documentBuffer.contains(offset, limit)) {
      showPage(offset, limit);
      return;
    }

    // getOverlap decides how many documents to read; that number becomes the fetch limit, offset
    // the skip, and offset + limit - toCache the batch size. Example: if it returns 20 for offset
    // 40 and limit 20, up to 20 documents are read with skip 40 and batch size 40.
    final int toCache = documentBuffer.getOverlap(offset, limit);
    // too few cached result items, execute the query
    setControlsEnabled(false);
    fetchNextBatch(toCache, offset, offset + limit - toCache);
    // asyncExec runs the fetch's UI callback only after this handler returns, so progress always
    // starts before that callback can end it.
    startProgress("Reading documents", true, false);
  }

  @Override
  protected void addContextMenuItems(final Menu menu, MenuContext selectionType) {

    // A single selection gets four copy actions, several items get two; MOD1 + C copies value as
    // text for one item and the selected items for several.
    if (selectionType.isSingle()) {

      MenuItem item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Value As Text");
      item.setAccelerator(SWT.MOD1 + 'C');
      item.setImage(textImage);
      item.addSelectionListener(new CopyValueAsTextListener(this));

      item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Value");
      item.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
      item.setImage(valueImage);
      item.addSelectionListener(new CopyValueListener(this));

      item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Field");
      item.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
      item.setImage(valueImage);
      item.addSelectionListener(new CopyFieldListener(this));

      item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Document");
      item.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
      item.setImage(documentImage);
      item.addSelectionListener(new CopyDocumentListener(this));

    } else if (selectionType.isMultiple()) {

      MenuItem item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Selected Items");
      item.setAccelerator(SWT.MOD1 + 'C');
      item.setImage(textImage);
      item.addSelectionListener(new CopySelectedItemsListener(this));

      item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Copy Selected Documents");
      item.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
      item.setImage(documentImage);
      item.addSelectionListener(new CopySelectedDocumentsListener(this));
    }

    // The export entry follows the copy items for any selection type, once setExportEnabled(true)
    // has been called.
    if (exportEnabled) {
      new MenuItem(menu, SWT.SEPARATOR);
      MenuItem item = new IconMenuItem(menu, SWT.PUSH);
      item.setText("Export Documents");
      item.setImage(valueImage);
      item.addSelectionListener(new ExportDocumentsListener(this));
    }

  }

  @Override
  public boolean exportDocuments() {
    // With nothing buffered and no cursor, neither export scope has anything to read.
    if (documentBuffer.isEmpty() && null == cursor) {
      Dialogs.openWarning(getShell(), "Warning", "No documents to export.");
      return false;
    }

    if (exportTitle.isEmpty()) {
      exportTitle = "Export Query Result";
    }

    // The wizard gets suppliers, so it reads the buffer, the selection and the cursor when it
    // needs them; prepareExport runs with the chosen scope.
    return new ExportWizardBuilder(this, this.launcher, this.explorerView)
        .sourceLabel(String.format("Source: %s", exportTitle)::toString)
        .onScopeChosen((Consumer<ExportScope>) this::prepareExport)
        .showScopeOptions(true)
        .preview(() -> documentBuffer.getRange(0, 50))
        .showFieldOptions(false)
        .selection(resultView::getSelectedDocuments, resultView::getSelectionCount)
        .documents(documentBuffer::getDocuments, () -> cursor)
        .formats(ExportFormats::defaults)
        .findCall(findConnection, findDatabase, findCall)
        .confirmation((Predicate<ExportScope>) scope -> {
          // Exporting selected documents needs no confirmation; any other scope takes the live
          // cursor and clears the tab, so the user must agree first.
          final boolean ok = scope == ExportScope.SELECTED_DOCUMENTS
              || Dialogs.openQuestion(this.getShell(), "Warning", "Exporting all result documents "
                  + "will use the live cursor from the current query and clear the results tab. "
                  + "You will have to re-execute your query in that case to see the results again. "
                  + "\n\nProceed?");
          if (!ok) {
            return false;
          }
          return true;
        }).run();
  }

  /**
   * Exporting the whole result hands the live cursor to the export, which reads and closes it: the
   * view lets go of it and is cleared.
   */
  private void prepareExport(ExportScope scope) {
    if (scope == ExportScope.SELECTED_DOCUMENTS) {
      return;
    }
    // Nulling the field first makes this view's later closeCursor calls return early instead of
    // closing a cursor the export now reads.
    cursor = null;
    clearResults();
  }

  /**
   * How long the query took to open the cursor, shown with the documents.
   */
  public void setMaxTime(Duration maxTime) {
    this.maxTime = maxTime;
  }

  public void setExportTitle(String exportTitle) {
    this.exportTitle = exportTitle;
  }

  public void setFindCall(ServerConnection connection, String database, CollectionCall call) {
    this.findConnection = connection;
    this.findDatabase = database;
    this.findCall = call;
  }

  /**
   * Edit and navigation actions do nothing in this view.
   */
  public void onDocumentEditFinished(boolean canceled) {
  }

  public void onValueEditFinished(boolean canceled) {
  }

  @Override
  public void insertDocument() {
  }

  @Override
  public void removeDocuments() {
  }

  @Override
  public void editDocument() {
  }

  public void duplicateDocument() {
  }

  public void pasteDocuments() {
  }

  public void removeField() {
  }

  @Override
  public void editValue() {
  }

  public void clearValue() {
  }

  public void moveFieldUp() {
  }

  public void moveFieldDown() {
  }

  @Override
  public void refresh() {
    super.refresh();
  }

  public void reloadDocument() {
  }

  public void expandAll() {
  }

  public void collapseAll() {
  }

  public void openDocumentInEditor() {
  }

  public void setFocusTarget(Control control) {
    this.focusTarget = control;
  }

  @Override
  public void showResult(DbQuery child, boolean expandRoot) {

    // A background fetch can finish after the view is disposed; this check keeps it away from
    // disposed widgets.
    if (this.isDisposed()) {
      return;
    }

    super.showResult(child, expandRoot);

    // expand the root node
    if ((null != child) && (child.getResult().size() == 1)) {
      resultView.getTreeView().getTreeViewer().setExpandedState(child.getResult().getRootNode(), true);
    }

    if ((null != focusTarget) && (!focusTarget.isDisposed())) {
      focusTarget.setFocus();
      focusTarget = null;
    }
  }

  public void insertField(Container parent, List<Container> newContainers, int index,
      String prefix, BsonType type, Object value, ResultScope outsideRange) {
  }

  public void renameField(Container scope, String name) {
  }

  public void updateValue(Container scope, BsonType type, Object value) {
  }

  public void selectionChanged() {
  }

}
