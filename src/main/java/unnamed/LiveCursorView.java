package unnamed;

import com.google.common.base.Strings;
import com.mongodb.Cursor;
import com.mongodb.DBObject;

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
import org.pmw.tinylog.Logger;

/**
 * View into documents retrieved by an ongoing (live) query.
 */
public class LiveCursorView extends DocumentResultView
    implements TreeActionHandler {

  protected Control focusTarget = null;
  protected boolean pendingLoad;

  private Cursor cursor;
  private final ConnectionManager settings;
  private boolean exportEnabled = false;
  private String exportTitle = "";
  /**
   * Written on the UI thread and read by the background fetch loop, hence volatile.
   */
  private volatile boolean cancelled = false;

  public void setExportEnabled(boolean exportEnabled) {
    this.exportEnabled = exportEnabled;
  }

  public LiveCursorView(Composite parent, Cursor cursor, ToolLauncher toolLauncher,
      ViewPreferences preferenceStore) {
    super(parent, SWT.NONE, toolLauncher);

    this.settings = toolLauncher.getPreferences();
    this.cursor = cursor;

    explorerView = toolLauncher.getExplorerView();
    pendingLoad = false;

    setLayout(
        GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0)
            .extendedMargins(0, 0, 0, 0).create());

    createToolbar(this, true);

    treeView = new DocumentTree(this, this,
        viewSettings, null, toolLauncher.getFileDialogService());

    treeView.setLayoutData(
        GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create());

    treeView.applyPreferences(true, preferenceStore);
    treeView.setSelectionHandler(selectionHandler);

    applyPreferences(preferenceStore);
    createStatusBar();

    registerView(this);
    // Request ids start over, so the first load below gets id 1.
    requestCounter = 0;
    // The first page is read as soon as the view is built.
    loadPage(0, pageSize);
  }

  @Override
  protected void onDispose() {
    super.onDispose();
    // Releases the live cursor when the view goes away.
    closeCursor();
  }

  @Override
  protected void closeCursor() {

    // return if we've never instantiated the cursor or if it's already been closed
    if (null == cursor) {
      return;
    }

    // Close errors are ignored and the field is nulled either way, so later calls return at once.
    // This also runs on the fetch thread.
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
    // EOF needs both the superclass's condition and an exhausted cursor.
    return super.isEOF() && !hasMoreDocuments();
  }

  @Override
  protected boolean hasMoreDocuments() {
    if (null == cursor) {
      return false;
    }
    try {
      // A failing hasNext closes the cursor and counts as no more documents.
      return cursor.hasNext();
    } catch (Throwable e) {
      closeCursor();
      return false;
    }
  }

  @Override
  protected void cancelFetch() {
    if (!QueryDialogs.confirmAbort(getShell())) {
      return;
    }

    // Only sets the flag. The running loop stops before its next document, and the UI callback
    // closes the cursor.
    cancelled = true;
    updateState();
  }

  /**
   * Reads up to limit documents from the cursor on a background thread, then hands them to the UI
   * thread. Controls stay disabled until that callback runs.
   */
  private void fetchNextBatch(final int limit, final int skip, final int batchSize) {

    // prepare materials
    final DbQuery result = new DbQuery(null, null, null);
    final Display display = this.getDisplay();
    // Each batch gets a new id, stored on its result.
    final int requestId = ++requestCounter;

    // read the next documents from the cursor in the background
    Thread run = new NamedThread(() -> {

      List<Document> docs = new ArrayList<>(limit);
      String exceptionMessage = "";

      if (null != cursor) {
        try {
          // Stops at limit, on cancellation, or when the cursor runs dry.
          for (int i = 0; i < limit && !cancelled && cursor.hasNext(); i++) {
            final DBObject n = cursor.next();
            final Document doc = DocumentConverter.toDocument(n, "");
            docs.add(doc);
          }

          // if there's no more...
          if (!cursor.hasNext()) {
            // An exhausted cursor is closed from the background thread itself.
            closeCursor();
          }
        } catch (Exception e) {
          // Documents read before the error are still shown along with the message.
          exceptionMessage = "Could not retrieve the next " + limit + " due to the following error:\n"
              + "\n" + e.getMessage();
        }
      }

      // prepare the UI callback
      if (display.isDisposed()) {
        // Once the display is disposed, the documents read are dropped.
        return;
      }

      final String errorText = exceptionMessage;
      display.asyncExec(() -> {
        result.setMaxTime(maxTime);
        result.setSkip(skip);
        result.setBatchSize(batchSize);
        result.setStartTime(docs.size());
        result.setDepth(requestId);
        docs.forEach(result::addResult);

        showResult(result, true);
        // A cancelled fetch still shows what was read, then closes the cursor.
        if (cancelled) {
          closeCursor();
          updateState();
        } else if (Strings.isNullOrEmpty(errorText)) {
          updateState();
        } else {
          showErrorMessage("Execution Error", errorText);
        }

        // Re-enables the controls that were disabled when the fetch started.
        setControlsEnabled(true);
      });

    }, "LiveCursorView::retrieveNextDoc");

    // start processing
    setControlsEnabled(false);
    run.start();
  }

  @Override
  public void loadPage(int offset, int limit) {
    // Cached pages are shown without touching the cursor.
    if (resultCache.isCached(offset, limit)) {
      showCachedPage(offset, limit);
      return;
    }

    final int toCache = resultCache.missingCount(offset, limit);
    // too few cached result items, execute the query
    setControlsEnabled(false);
    // The cursor is read forward from where it stands, and offset is only recorded on the result.
    // With offset 50, limit 50 and 20 missing, 20 documents are read with skip 50 and batch size
    // 80.
    fetchNextBatch(toCache, offset, offset + limit - toCache);
    showProgress("Reading documents", true, false);
    loading = true;
  }

  @Override
  protected void addContextMenuItems(final Menu menu, SelectionKind selectionType) {

    // Single and multiple selections get different copy entries; export is added for either when
    // enabled.
    if (selectionType.isSingle()) {

      MenuItem item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Value As Text");
      item.setAccelerator(SWT.MOD1 + 'C');
      item.setImage(textImage);
      item.addSelectionListener(new CopyValueAsTextListener(this));

      item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Value");
      item.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
      item.setImage(valueImage);
      item.addSelectionListener(new CopyValueListener(this));

      item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Field");
      item.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
      item.setImage(valueImage);
      item.addSelectionListener(new CopyFieldListener(this));

      item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Document");
      item.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
      item.setImage(documentImage);
      item.addSelectionListener(new CopyDocumentListener(this));

    } else if (selectionType.isMultiple()) {

      MenuItem item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Selected Items");
      item.setAccelerator(SWT.MOD1 + 'C');
      item.setImage(textImage);
      item.addSelectionListener(new CopySelectedItemsListener(this));

      item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Copy Selected Documents");
      item.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
      item.setImage(documentImage);
      item.addSelectionListener(new CopySelectedDocumentsListener(this));
    }

    if (exportEnabled) {
      new MenuItem(menu, SWT.SEPARATOR);
      MenuItem item = new StyledMenuItem(menu, SWT.PUSH);
      item.setText("Export Documents");
      item.setImage(valueImage);
      item.addSelectionListener(new ExportDocumentsListener(this));
    }

  }

  @Override
  public boolean exportDocuments() {
    // There is nothing to export only when the cache is empty and the cursor is already closed.
    if (resultCache.isEmpty() && null == cursor) {
      Dialogs.openWarning(getShell(), "Warning", "No documents to export.");
      return false;
    }

    if (exportTitle.isEmpty()) {
      exportTitle = "Export Query Result";
    }

    return new ExportWizardBuilder(this, this.launcher, this.explorerView)
        .sourceLabel(String.format("Source: %s", exportTitle)::toString)
        .onScopeChosen((Consumer<ExportScope>) this::prepareExport)
        .showScopeOptions(true)
        .preview(() -> resultCache.getRange(0, 50))
        .showFieldOptions(false)
        .selection(treeView::getSelectedDocuments, treeView::getSelectionCount)
        .documents(resultCache::getDocuments, () -> cursor)
        .formats(ExportFormats::defaults)
        .confirmation((Predicate<ExportScope>) scope -> {
          // Exporting only the selection needs no confirmation. Exporting everything consumes the
          // live cursor, so the user must agree.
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

  public void setExportTitle(String exportTitle) {
    this.exportTitle = exportTitle;
  }

  /**
   * TreeActionHandler edit and navigation actions do nothing in this view.
   */
  @Override
  public void onDocumentEditFinished(boolean canceled) {
  }

  @Override
  public void onValueEditFinished(boolean canceled) {
  }

  @Override
  public void insertDocument() {
  }

  @Override
  public void deleteDocuments() {
  }

  @Override
  public void editDocument() {
  }

  @Override
  public void duplicateDocument() {
  }

  @Override
  public void pasteDocuments() {
  }

  @Override
  public void removeField() {
  }

  @Override
  public void editValue() {
  }

  @Override
  public void clearValue() {
  }

  @Override
  public void moveFieldUp() {
  }

  @Override
  public void moveFieldDown() {
  }

  @Override
  public void refresh() {
    super.refresh();
  }

  @Override
  public void reloadDocument() {
  }

  @Override
  public void expandAll() {
  }

  @Override
  public void collapseAll() {
  }

  @Override
  public void openDocumentInEditor() {
  }

  public void setFocusTarget(Control control) {
    this.focusTarget = control;
  }

  @Override
  public void showResult(DbQuery child, boolean expandRoot) {

    // Background batches can arrive after the view is disposed.
    if (this.isDisposed()) {
      return;
    }

    super.showResult(child, expandRoot);

    // expand the root node
    if ((null != child) && (child.getResult().size() == 1)) {
      // A single result document is expanded.
      treeView.getTreePanel().getTreeViewer().setExpandedState(child.getResult().getRootNode(), true);
    }

    // The focus target is used once, then cleared.
    if ((null != focusTarget) && (!focusTarget.isDisposed())) {
      focusTarget.setFocus();
      focusTarget = null;
    }
  }

  @Override
  public void insertField(FieldContainer parent, List<FieldContainer> newContainers, int index,
      String prefix, FieldType type, Object value, ResultScope outsideRange) {
  }

  @Override
  public void renameField(FieldContainer scope, String name) {
  }

  @Override
  public void updateValue(FieldContainer scope, FieldType type, Object value) {
  }

  @Override
  public void selectionChanged() {
  }

}
