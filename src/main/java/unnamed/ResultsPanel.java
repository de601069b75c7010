/*
 * Hosts one analysis tab: a connection bar, a toolbar, and a content area whose StackLayout shows
 * one of three pages at a time (query options, progress or results). The toolbar starts with only
 * Open and Run enabled. showProgress disables every button while an analysis runs, and showResults
 * enables Open, Save and Documentation but leaves Run disabled. Opening, saving and settings
 * refresh go through the DocumentGenerator, and the open callback is passed back to the UI thread
 * with asyncExec before it touches widgets. Connection, database and schema queries read the
 * request of the currently loaded results via findSession.
 */
package unnamed;

import java.util.Optional;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class ResultsPanel extends Composite implements ResultsTab, NamespacedPanel {

    DocumentGenerator reportLoader;
    final Composite contentArea;
    final QueryOptionsPanel queryPanel;
    final AnalysisProgressPanel progressPanel;
    /**
     * The results page. openResults disposes it and replaces it with a new instance on every
     * successful open, so do not keep this reference elsewhere.
     */
    AnalysisSession resultsPanel;
    /**
     * Its topControl also serves as page state: onDispose and isResultsHidden compare against it
     * to tell whether a run is active or results are visible.
     */
    final StackLayout pageLayout;
    /**
     * Null until setTabItem is called; openResults and refreshResults dereference it.
     */
    CTabItem tabItem = null;
    Composite connectionBar;
    Label userNameLabel;
    Label userIcon;
    Label serverLabel;
    Label databaseLabel;
    Label schemaLabel;
    /**
     * Colour of the construction request, which getColor returns when no results are loaded.
     */
    Color defaultColor;
    /**
     * refreshResults clears it.
     */
    boolean stale = false;
    final FocusListener focusListener = new FocusRefreshListener(this);
    private ToolItem openItem;
    private ToolItem saveItem;
    private ToolItem runItem;
    private ToolItem documentItem;

    public ResultsPanel(
        Composite parent, 
        DocumentGenerator reportLoader,
        AnalysisRequest request
    ){
        super(parent, SWT.NONE);
        this.defaultColor = colorOf(request);
        this.reportLoader = reportLoader; 

        // Focus on the panel reaches refreshOnFocus, which notifies the loader.
        addFocusListener(focusListener);

        setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false)
            .spacing(0, 0).margins(0, 0).extendedMargins(0, 0, 0, 0).create());

        // Disposal writes settings back and may cancel a running job; see onDispose.
        addDisposeListener((DisposeEvent ev) -> {
            onDispose();
        });

        // These are built before contentArea because GridLayout places children in creation order,
        // which puts both bars above the content.
        buildConnectionBar(request);
        buildToolBar(request);

        // Main content area, below toolbars
        contentArea = new Composite(this, SWT.NONE);
        contentArea.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).create());
        pageLayout = new StackLayout();
        contentArea.setLayout(pageLayout);

        // contentArea and pageLayout must exist first, because QueryOptionsPanel makes itself a
        // child of contentArea.
        queryPanel = new QueryOptionsPanel(this, request);
        progressPanel = new AnalysisProgressPanel(this);
        resultsPanel = new AnalysisSession(this);

        // The query page shows first; the other two pages stay hidden beneath it.
        pageLayout.topControl = queryPanel;
        layout(true, true);
    }

    /**
     * Yields the request behind the loaded results document. It is empty when resultsPanel, its
     * document or the document's request is null.
     */
    private Optional<AnalysisRequest> findSession() {
        return Optional
            .ofNullable(resultsPanel)
            .map(session -> session.document)
            .map(document -> document.getRequest());
    }

    protected void buildConnectionBar(AnalysisRequest request) {
        connectionBar = new Composite(this, SWT.NONE);
        connectionBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).create());
        // Eight columns give four icon and label pairs: user, server, database, and collection or
        // view.
        connectionBar.setLayout(GridLayoutBuilder.fillDefaults().numColumns(8).equalWidth(false)
            .spacing(2, 0).margins(0, 0).extendedMargins(5, 5, 4, 0).create());

        userIcon = new Label(connectionBar, SWT.NONE);
        userIcon.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/user.png"));
        userIcon.setLayoutData(GridDataBuilder.swtDefaults().create());

        userNameLabel = new Label(connectionBar, SWT.NONE);
        userNameLabel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        Label serverIcon = new Label(connectionBar, SWT.NONE);
        serverIcon.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

        serverLabel = new Label(connectionBar, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1)
            .grab(false, false).create());

        Label dbIcon = new Label(connectionBar, SWT.NONE);
        dbIcon.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/database.png"));
        databaseLabel = new Label(connectionBar, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1)
            .grab(false, false).create());

        Label colIcon = new Label(connectionBar, SWT.NONE);
        // Views and collections get different icons; the rest of the bar is the same for both.
        if (request.isView()) {
            colIcon.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
        } else {
            colIcon.setImage(ImageLoader.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        }

        schemaLabel = new Label(connectionBar, SWT.NONE);
        schemaLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).span(1, 1)
            .grab(true, false).create());

        // Fill-in connection properties
        if (request.getUserName().isPresent()) {
            userNameLabel.setText((String) request.getUserName().get());
        } else {
            ((GridData)userIcon.getLayoutData()).exclude = true;
            ((GridData)userNameLabel.getLayoutData()).exclude = true;
        }

        // The server label stays empty when the request has no connection.
        request.getConnection().ifPresent(connection -> {
            serverLabel.setText(connection.describe());
        });

        databaseLabel.setText(request.getDatabaseName());
        schemaLabel.setText(request.getSchema());
    }

    private void buildToolBar(AnalysisRequest request) {
        Composite toolBarGroup = new Composite(this, SWT.NONE);
        toolBarGroup.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).indent(0, 5).create());
        toolBarGroup.setLayout(GridLayoutBuilder.swtDefaults().numColumns(1).create());

        ToolBar toolBar = new ToolBar(toolBarGroup, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(GridDataBuilder.swtDefaults().create());
        toolBar.addFocusListener(new OwnerFocusGainedAdapter(this));

        // Open button
        openItem = new ToolItem(toolBar, SWT.PUSH);
        openItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/open.png"));
        openItem.setToolTipText("Open a comparison configuration");
        openItem.addSelectionListener(new OwnerPrimaryAdapter(this));

        // Save button
        saveItem = new ToolItem(toolBar, SWT.PUSH);
        saveItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/save.png"));
        saveItem.setToolTipText("Save a comparison configuration");
        // Save starts disabled and is enabled by showResults once results exist.
        saveItem.setEnabled(false);

        saveItem.addSelectionListener(new OwnerSecondaryAdapter(this));

        // Separator between toolbuttons
        ToolItem sep = new ToolItem(toolBar, SWT.SEPARATOR);
        // Each separator is a 16-wide ToolItem that holds a disabled zero-size label as its
        // control.
        sep.setWidth(DisplayMetrics.scaleWidth(16));
        Label line = new Label(toolBar, SWT.NONE);
        line.setEnabled(false);
        line.setSize(0, 0);

        sep.setControl(line);
        runItem = new ToolItem(toolBar, SWT.PUSH);
        runItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/execute.png"));

        runItem.setToolTipText("Run analysis");
        runItem.setText("Run analysis");

        // Run is bound to the request given at construction.
        runItem.addSelectionListener(new GenerateAnalysisAdapter(this, request));

        // Separator between toolbuttons
        ToolItem sep2 = new ToolItem(toolBar, SWT.SEPARATOR);
        sep2.setWidth(DisplayMetrics.scaleWidth(16));
        Label line2 = new Label(toolBar, SWT.NONE);
        line2.setEnabled(false);
        line2.setSize(0, 0);

        sep2.setControl(line2);

        // Generate documentation button
        documentItem = new ToolItem(toolBar, SWT.PUSH);
        documentItem.setImage(ImageLoader.getImage("/t3/utils/fc/se/16x16/document_layout.png"));
        documentItem.setToolTipText("Generate documentation");
        // The button's text is the same as its tooltip.
        documentItem.setText(documentItem.getToolTipText());
        // Disabled until showResults enables it.
        documentItem.setEnabled(false);

        documentItem.addSelectionListener(new OwnerResetAdapter(this));
    }

    /**
     * Disables all four buttons so nothing can be opened, saved or rerun during a run. Because
     * progressPanel is now topControl, a later dispose cancels the job.
     */
    final void showProgress() {
        openItem.setEnabled(false);
        saveItem.setEnabled(false);
        runItem.setEnabled(false);
        documentItem.setEnabled(false);

        pageLayout.topControl = progressPanel;
        // A StackLayout shows a new topControl only after layout is called again.
        contentArea.layout(true); 
    }

    private void showResults() {
        openItem.setEnabled(true);
        saveItem.setEnabled(true);
        // Run stays disabled once results are shown.
        runItem.setEnabled(false);
        documentItem.setEnabled(true);

        pageLayout.topControl = resultsPanel;
        contentArea.layout(true); 
    }

    /**
     * Asks for a results file and passes it to reportLoader.loadDocument. The callback gets either
     * a document or null with a message, and any failure before that point ends in the generic
     * error dialog.
     */
    final void openResults() {
        try {
            // Ask the user for a file...
            final FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
            dlg.setText("Open analysis results");
            dlg.setFilterExtensions(new String[] { "*.3tse", "*" });
            dlg.setFilterNames(new String[] { "Schema Explorer Results (*.3tse)", "All files" });

            if (dlg.open() == null) return;

            // The display, shell and file name are captured here for use inside the callback.
            final Display display = getShell().getDisplay();
            final Shell shell = getShell();
            final String fileName = dlg.getFileName();

            reportLoader.loadDocument(dlg.getFilterPath(), dlg.getFileName(), 
                (BiConsumer<DocumentSettings, String>) (document, message) -> {
                    // A null document means the file could not be read;
                    // the message then holds the reason.
                    if (isDisposed()) return;
                    // The callback stops early if the panel or its display is gone, because
                    // asyncExec on a disposed display throws.
                    if (getDisplay().isDisposed()) return;

                    display.asyncExec(() -> {
                        // Checked again because the tab or shell can close between scheduling and
                        // running.
                        if (isDisposed() || shell.isDisposed()) return;

                        if (document == null) {
                            Dialogs.openError(shell, "Open Results", "Couldn't open " +
                                    "analysis results from " + fileName + ":\n\n" + message);
                        } else {
                            // Loader settings are written into the old session's request before
                            // that session is disposed and replaced.
                            findSession().ifPresent(request -> request.applySettings(reportLoader.getSettings()));
                            resultsPanel.dispose();
                            resultsPanel = new AnalysisSession(this);

                            showResults();
                            displayResults(document);
                            // tabItem must be set by this point, or this line throws a
                            // NullPointerException.
                            tabItem.setText("Schema: " + document.getDatabase() + "." + document.getSchema());
                        }
                    });
                }
            );
        } catch (Throwable ex) {
            Dialogs.openError(getShell(), "Execution Error",
                "Could not execute the operation. Please try again.");
            Logger.error(ex, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Proposes the document's current file name, or database_schema.3tse when it has none; for
     * example, database "sales" and schema "orders" give "sales_orders.3tse". resultsPanel must
     * hold a document, and a null document ends in the generic error dialog.
     */
    final void saveResults() {
        try {
            final FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
            // With overwrite on, the dialog asks before replacing an existing file.
            dlg.setOverwrite(true);
            dlg.setText("Save analysis results");
            dlg.setFilterExtensions(new String[] { "*.3tse", "*" });
            dlg.setFilterNames(new String[] { "Schema Explorer Results (*.3tse)", "All files" });

            // Current results file.
            String curFile = resultsPanel.document.getFile();
            if (curFile.isEmpty()) {
                curFile = resultsPanel.document.getDatabase() + "_" + 
                    resultsPanel.document.getSchema() + ".3tse";
            }

            dlg.setFilterPath(resultsPanel.document.getPath());
            dlg.setFileName(curFile);

            if (dlg.open() == null) return;

            final String fileName = dlg.getFileName();
            final String filterPath = dlg.getFilterPath();

            // Do the actual saving.
            reportLoader.saveDocument(resultsPanel.document, filterPath, fileName, getShell());

        } catch (final Throwable ex) {
            Dialogs.openError(getShell(), "Execution Error",
                "Could not execute the operation. Please try again.");
            Logger.error(ex, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * A count of 0 logs "Initializing..."; any other count logs "Progress: c of t".
     */
    public void updateProgress(int curDocument, int totalDocs) {
        if (isDisposed()) return;

        if (curDocument == 0) progressPanel.appendLine("Initializing...");
        else progressPanel.appendLine(String.format("Progress: %d of %d", curDocument, totalDocs));

        // The percentage uses integer division capped at 100: 37 of 120 gives 3700 / 120 = 30. A
        // total of 0 or less leaves the bar unchanged and avoids division by zero.
        if (totalDocs > 0) {
            progressPanel.setProgress(Math.min(100, curDocument * 100 / totalDocs));
        }
    }

    /**
     * Shows the given results on the results page.
     */
    public void displayResults(DocumentSettings document) {
        if (isDisposed()) return;

        // Cancel is disabled and the bar is set to full before the page switches, so the finished
        // run cannot be cancelled.
        progressPanel.cancelButton.setEnabled(false); // Disable Cancel button
        progressPanel.progressBar.setSelection(100);

        resultsPanel.load(document);
        showResults();

        if (!OsUtil.isLinux()) {
            resultsPanel.focusTarget.setFocus();
        } else {
            // On Linux, force a re-layout after the results are rendered.
            resultsPanel.pack();
            resultsPanel.getParent().redraw();
            // The full re-layout is deferred with asyncExec so that it runs after pending events;
            // the disposal check covers a panel closed before then.
            resultsPanel.getDisplay().asyncExec(() -> {
                if (!resultsPanel.isDisposed()) {
                    resultsPanel.getParent().layout(true, true);
                }
            });
        }
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    @Override
    public Color getColor() {
        return findSession()
            .map(request -> colorOf(request))
            .orElse(defaultColor);
    }

    public static Color colorOf(AnalysisRequest request) {
        return request.getColor();
    }

    protected void refreshOnFocus() {
        reportLoader.onTabFocused();
    }

    /**
     * Writes loader settings into the loaded request, then cancels this panel's job only if the
     * progress page was on top when the panel was disposed.
     */
    private void onDispose() {
        findSession().ifPresent(request -> request.applySettings(reportLoader.getSettings()));
        if (pageLayout.topControl == progressPanel) {
            // Ask the controller to cancel this panel's job.
            reportLoader.cancelAnalysis(this);
        }
    }

    /**
     * Clears the stale flag before refreshing. tabItem must be set, because its parent folder is
     * redrawn.
     */
    public void refreshResults() {
        findSession().ifPresent(request -> request.applySettings(reportLoader.getSettings()));
        stale = false;
        resultsPanel.refresh();
        tabItem.getParent().redraw();
    }

    @Override
    public ServerConnection getServerConnection() {
        return findSession()
            .map(request -> (ServerConnection) request.getConnection().orElse(null))
            .orElse(null);
    }

    @Override
    public boolean isResultsHidden() {
        return this.pageLayout.topControl != this.resultsPanel;
    }

    @Override
    public String getDatabase() {
        return findSession().map(request -> request.getDatabaseName()).orElse(null);
    }

    @Override
    public String getSchema() {
        return findSession().map(request -> request.getSchema()).orElse(null);
    }
}
