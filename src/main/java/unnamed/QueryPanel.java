/*
 * Builds the query side of a document browser: a single-line query field with run and edit tools,
 * an expandable options row for projection, sort, skip and limit, history and bookmark tools, a
 * last-page button and a count button in the status bar. Field values go through getters that fall
 * back to stored defaults while the options row is collapsed, then into buildFindCommand and
 * queryService.find, findOne or count. Each request stores its returned id in requestId, and
 * result callbacks drop any result whose depth differs, so only the newest request is shown.
 * runQuery, loadDocuments, readDocument and countDocuments each refuse to start while busy is set.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public abstract class QueryPanel extends DocumentBrowser implements QuerySource, Exportable
{
    /**
     * Query JSON used when running, which can differ from the text in queryField: editQueryJson
     * stores the multi-line editor content here while the field gets the same text with its line
     * breaks removed.
     */
    protected String queryText = "";
    /**
     * Snapshot of queryText taken by runQuery and readDocument; refresh compares it with queryText
     * to decide whether to restart at page 0.
     */
    protected String lastQuery = "";
    /**
     * Shell-style command from buildFindCommand for the last find or findOne request.
     */
    protected String lastExecutedQuery = "";
    /**
     * Once true, getFormattedQuery returns queryText unchanged instead of formatting it again.
     */
    protected boolean queryEdited = false;

    /**
     * Always created by createQueryRow; the projection, sort, skip and limit fields below exist
     * only while the options row is visible and are null otherwise.
     */
    protected Text queryField = null;
    Text projectionField = null;
    /**
     * Projection used while projectionField is null; it is refreshed from the field just before
     * the field is disposed and becomes the field's initial text when the row is rebuilt.
     */
    private String defaultProjection = "{}";
    Text sortField = null;
    private String defaultSort = "{}";
    /**
     * Set from each accepted result in handleResult; while true, addColumn refuses to add a
     * column.
     */
    protected boolean hasProjection = false;
    protected Text skipField = null;
    /**
     * Empty text means no skip, since getSkip parses it with 0 as the fallback; defaultLimit works
     * the same way.
     */
    protected String defaultSkip = "";
    protected Text limitField = null;
    protected String defaultLimit = "";

    protected Label skipLabel;
    protected Label limitLabel;
    private Label projectionLabel;
    private Label sortLabel;
    protected Composite optionsComposite;
    protected Menu historyMenu;
    ToolItem bookmarkItem;
    /**
     * Stored bookmark that matches the current find state, or null; its presence selects the
     * filled or empty star image.
     */
    QueryHistoryEntry bookmark = null;
    ToolBar historyToolBar = null;
    ToolItem runItem;
    private ToolItem editItem;

    /**
     * Whether the projection, sort, skip and limit fields are shown; first read from
     * DriverSettings in createQueryRow.
     */
    boolean projectionVisible;
    private ToolItem projectionToggleItem;

    /**
     * Vertical indent for the skip and limit labels and fields; set to 5 in the layout case where
     * the row spacing is 0, and to 0 otherwise.
     */
    protected int labelIndent = 0;
    private ToolItem lastPageItem;
    private ToolItem countItem;
    /**
     * Last count shown in the status bar, or null while the count item shows its default text; the
     * copy item is enabled only while this is set.
     */
    Long countResult = null;
    private MenuItem copyValueItem;

    public QueryPanel(Composite parent, int style, ToolLauncher toolLauncher, ServerConnection dataSource)
    {
        // History and bookmarks are loaded through static QueryHistoryEntry calls after the base
        // constructor returns.
        super(parent, style, toolLauncher, dataSource);
        QueryHistoryEntry.loadHistory();
        QueryHistoryEntry.loadBookmarks();
    }

    public ToolBar getHistoryToolBar() {
        return historyToolBar;
    }

    /**
     * Does nothing until createHistoryControls has built the toolbar, so bookmarkItem is non-null
     * past the guard. A null bookmark shows the empty star, any other the filled star.
     */
    void updateBookmark(QueryHistoryEntry bookmark)
    {
        if (historyToolBar == null)
            return;

        this.bookmark = bookmark;
        bookmarkItem.setToolTipText("Bookmark current query");
        if (this.bookmark == null)
            bookmarkItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/star_empty_tz.png"));
        else
            bookmarkItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/star.png"));
    }

    /**
     * Copies all five stored values through the setters, which write either to the visible fields
     * or to the defaults. A limit or skip of 0 becomes empty text. The star is then recomputed
     * from the resulting state with findBookmark rather than taken from the argument.
     */
    protected void applyBookmark(QueryHistoryEntry bookmark)
    {
        setQueryText(bookmark.query);
        setProjectionText(bookmark.projection);
        setSortText(bookmark.sort);
        setLimitValue(bookmark.limit);
        setSkipValue(bookmark.skip);

        // selectEnd skips null fields, so this is harmless while the options row is collapsed.
        selectEnd(queryField);
        selectEnd(projectionField);
        selectEnd(sortField);
        selectEnd(limitField);
        selectEnd(skipField);
        updateBookmark(QueryHistoryEntry.findBookmark(buildFindState()));
    }

    /**
     * A single-index setSelection puts the caret after the last character with nothing selected.
     */
    private void selectEnd(Text field)
    {
        if (field != null)
            field.setSelection(field.getText().length());
    }

    /**
     * Adds a history toolbar as one more cell of the caller's row; the parent must use a
     * GridLayout because its layout is cast. The drop-down item gets a context menu with search
     * and clear entries, while historyMenu is a separate popup handed to a HistoryMenuListener.
     */
    protected void createHistoryControls(Composite queryAreaComposite) {
        Menu contextMenu = new Menu(getShell(), SWT.POP_UP);
        MenuItem miSearchHistory = new MenuItem(contextMenu, SWT.NONE);
        miSearchHistory.setText("Search Query History...");
        miSearchHistory.addSelectionListener(new SearchHistoryListener(this));

        MenuItem miClearHistory = new MenuItem(contextMenu, SWT.NONE);
        miClearHistory.setText("Clear Query History");
        miClearHistory.addSelectionListener(new ClearHistoryListener(this));

        historyMenu = new Menu(getShell(), SWT.POP_UP);
        historyMenu.addMenuListener(new HistoryMenuListener(this));

        ((GridLayout) queryAreaComposite.getLayout()).numColumns++;
        historyToolBar = new ToolBar(queryAreaComposite, SWT.FLAT);
        historyToolBar.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        ToolItem historyDropDownTI = new ToolItem(historyToolBar, SWT.DROP_DOWN );
        historyDropDownTI.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/history.png"));
        historyDropDownTI.setToolTipText("Search query history");
        historyDropDownTI.addSelectionListener(new HistoryDropDownListener(this, contextMenu));

        bookmarkItem = new ToolItem(historyToolBar, SWT.DROP_DOWN);
        bookmarkItem.setToolTipText("Bookmark current query");
        bookmarkItem.addSelectionListener(new BookmarkListener(this));
        // bookmarkItem exists and historyToolBar is non-null by now, so this call sets the initial
        // empty-star image instead of returning early.
        updateBookmark(null);

        ToolItem copyDropDownTI = new ToolItem(historyToolBar, SWT.PUSH);
        copyDropDownTI.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/copy.png"));
        copyDropDownTI.setToolTipText("Copy query to clipboard");
        copyDropDownTI.addSelectionListener(new CopyQueryListener(this));
    }

    /**
     * The options area is a 4-column grid: the first row holds the query label bar in one cell and
     * the query row spanning three, and setProjectionVisible later adds label and field pairs two
     * per row. Both layouts differ only in vertical spacing; where it is 0, labelIndent 5 gives
     * the skip and limit row its gap instead.
     */
    protected void createOptionsArea(Composite parent, boolean showQueryBuilderButton)
    {
        optionsComposite = new Composite(parent, SWT.NONE);
        optionsComposite.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, false).create());
        if (OsUtil.isMac() && showQueryBuilderButton)
        {
            optionsComposite.setLayout(
                    GridLayoutBuilder.fill().numColumns(4).equalWidth(false).margins(0, 0).spacing(2, 0).extendedMargins(3, 3, 5, 10).create());
            labelIndent = 5;
        }
        else
        {
            optionsComposite.setLayout(
                    GridLayoutBuilder.fill().numColumns(4).equalWidth(false).margins(0, 0).spacing(2, 5).extendedMargins(3, 3, 5, 10).create());
            labelIndent = 0;
        }
        createQueryRow(showQueryBuilderButton);
    }

    /**
     * The label bar holds the "Query" label and the options toggle; the query row spans the other
     * three grid columns and has a third inner column only when the query builder button is shown.
     */
    protected void createQueryRow(boolean showQueryBuilderButton)
    {
        Composite queryBar = new Composite(optionsComposite, SWT.NONE);
        queryBar.setLayout(LayoutUtil.gridLayout(2));
        new Label(queryBar, SWT.NONE).setText("Query");
        // Only the flag is read here; the toggle starts with the down-arrow image, and
        // setProjectionVisible updates the image and creates the fields.
        projectionVisible = DriverSettings.getInstance().isQueryOptionsExpanded();
        ToolBar projectionToggleBar = new ToolBar(queryBar, SWT.FLAT);
        projectionToggleBar.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
        projectionToggleItem = new ToolItem(projectionToggleBar, SWT.PUSH);
        projectionToggleItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));
        projectionToggleItem.setToolTipText("Shows/Hides the projection, sort, skip, and limit options of the query");
        projectionToggleItem.addSelectionListener(new ToggleOptionsListener(this));

        Composite queryRow = new Composite(optionsComposite, SWT.NONE);
        queryRow.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).span(3, 1).grab(true, false).create());
        queryRow.setLayout(LayoutUtil.gridLayout(showQueryBuilderButton ? 3 : 2));

        // The query field starts as "{}" and gets the newline filter from createTextField.
        queryField = createTextField(queryRow, "{}");
        queryField.addKeyListener(new QueryKeyListener(this));
        queryField.addFocusListener(textFocusListener);
        queryField.addModifyListener(new QueryModifyListener(this));
        queryField.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).span(1, 1).grab(true, true).create());

        // Popup of alternative run modes for the run item's drop-down, with find marked as the
        // default entry.
        Menu subMenu = new Menu(getShell(), SWT.POP_UP);
        MenuItem miRunFind = new MenuItem(subMenu, SWT.PUSH);
        miRunFind.setText("Run \"find(...)\"");
        miRunFind.addSelectionListener(new RunFindListener(this));
        subMenu.setDefaultItem(miRunFind);

        MenuItem miRunFindOne = new MenuItem(subMenu, SWT.PUSH);
        miRunFindOne.setText("Run \"findOne(...)\"");
        miRunFindOne.addSelectionListener(new RunFindOneListener(this));

        MenuItem miCount = new MenuItem(subMenu, SWT.PUSH);
        miCount.setText("Run \"count(...)\"");
        miCount.addSelectionListener(new RunCountListener(this));

        ToolBar runBar = new ToolBar(queryRow, SWT.FLAT);
        runBar.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        editItem = new ToolItem(runBar, SWT.PUSH);
        editItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/page-edit.png"));
        editItem.setToolTipText("Open multi-line query editor");
        editItem.addSelectionListener(new EditQueryListener(this));

        // A 10-pixel separator whose control is a disabled, zero-size label, which spaces the edit
        // item from the run item.
        ToolItem ti = new ToolItem(runBar, SWT.SEPARATOR);
        ti.setWidth(10);
        Label l = new Label(runBar, SWT.NONE);
        l.setEnabled(false);
        l.setSize(0, 0);
        ti.setControl(l);

        runItem = new ToolItem(runBar, SWT.DROP_DOWN);
        runItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/execute.png"));
        // The shortcut text shown in the tooltip uses the Command symbol on Mac and Ctrl+R
        // elsewhere.
        runItem.setToolTipText("(Re-)Run query (" + (OsUtil.isMac() ? "\u2318R" : "Ctrl+R") + ")");
        runItem.addSelectionListener(new RunQueryListener(this, runBar, subMenu));

        if (showQueryBuilderButton) {
            Button btQueryBuilder = new Button(queryRow, SWT.PUSH);
            btQueryBuilder.setLayoutData(GridDataBuilder.fill().align(SWT.RIGHT, SWT.CENTER).grab(false, false).create());
            btQueryBuilder.setText("Query Builder");
            btQueryBuilder.setToolTipText("Shows/hides the visual query builder (" + (OsUtil.isMac() ? "\u2318F" : "Ctrl+F") + ")");
            btQueryBuilder.addSelectionListener(new QueryBuilderListener(this));
        }
    }

    public void runFind() {
        // Opens the editor with no preset text; StringUtils.normalizeSpace returns null for null
        // input.
        showQueryEditor(null);
    }

    public void showQueryEditor(String text) {
        // BusyIndicator.showWhile runs the task on the calling thread while a busy cursor is
        // shown.
        BusyIndicator.showWhile(getDisplay(), new QueryEditorTask(this, StringUtils.normalizeSpace(text)));
    }

    /**
     * Showing builds the widgets in label, field order: projection, sort, skip, limit. The
     * 4-column grid fills left to right, so projection and sort form one row and skip and limit
     * the next. Hiding copies each field's text into its default before disposing it, so values
     * survive a collapse and the getters keep returning them. Calling with true while the fields
     * exist only swaps the image.
     */
    public void setProjectionVisible(boolean projectionVisible) {
        this.projectionVisible = projectionVisible;

        if (this.projectionVisible)
            projectionToggleItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/bullet_arrow_up.png"));
        else
            projectionToggleItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/bullet_arrow_down.png"));

        // The null check keeps a second show from creating duplicate widgets.
        if (projectionVisible && projectionField == null)
        {
            projectionLabel = new Label(optionsComposite, SWT.NONE);
            projectionLabel.setText("Projection");

            projectionField = createTextField(optionsComposite, defaultProjection);
            projectionField.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
            projectionField.addFocusListener(textFocusListener);
            projectionField.addKeyListener(new ProjectionKeyListener(this));
            projectionField.addModifyListener(new ProjectionModifyListener(this));

            sortLabel = new Label(optionsComposite, SWT.NONE);
            sortLabel.setText("Sort");

            sortField = createTextField(optionsComposite, defaultSort);
            sortField.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
            sortField.addKeyListener(new SortKeyListener(this));
            sortField.addFocusListener(textFocusListener);
            sortField.addModifyListener(new SortModifyListener(this));

            skipLabel = new Label(optionsComposite, SWT.NONE);
            skipLabel.setText("Skip");
            skipLabel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).indent(0, labelIndent).create());
            skipLabel.setToolTipText("Skip this number of documents");

            skipField = createTextField(optionsComposite, defaultSkip);
            skipField.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0,  labelIndent).create());
            skipField.setToolTipText("Skip this number of documents");
            skipField.addFocusListener(new SkipFocusListener(this));
            skipField.addKeyListener(new SkipKeyListener(this));
            // Skip and limit get a NumericVerifyListener in addition to the newline filter from
            // createTextField.
            skipField.addVerifyListener(new NumericVerifyListener());

            limitLabel = new Label(optionsComposite, SWT.NONE);
            limitLabel.setText("Limit");
            limitLabel.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).indent(0, labelIndent).create());
            limitLabel.setToolTipText("Number of documents to display");

            limitField = createTextField(optionsComposite, defaultLimit);
            limitField.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).indent(0, labelIndent).create());
            limitField.setToolTipText("Maximum number of documents to retrieve");
            limitField.addFocusListener(new LimitFocusListener(this));
            limitField.addKeyListener(new LimitKeyListener(this));
            limitField.addVerifyListener(new NumericVerifyListener());
        }
        else if (!projectionVisible)
        {
            if (projectionLabel != null) {
                projectionLabel.dispose();
                projectionLabel = null;
            }
            if (projectionField != null){
                // The text must be read before dispose, because a disposed widget can no longer be
                // queried.
                defaultProjection = projectionField.getText();
                projectionField.dispose();
                projectionField = null;
            }
            if (sortLabel != null) {
                sortLabel.dispose();
                sortLabel = null;
            }
            if (sortField != null) {
                defaultSort = sortField.getText();
                sortField.dispose();
                sortField = null;
            }
            if (skipLabel != null) {
                skipLabel.dispose();
                skipLabel = null;
            }
            if (skipField != null) {
                defaultSkip = skipField.getText();
                skipField.dispose();
                skipField = null;
            }
            if (limitLabel != null) {
                limitLabel.dispose();
                limitLabel = null;
            }
            if (limitField != null) {
                defaultLimit = limitField.getText();
                limitField.dispose();
                limitField = null;
            }
        }
        // Relayout of all descendants is needed because widgets were added or removed.
        layout(true, true);
    }

    @Override
    protected void createPagingBar(Composite parent) {
        // The base class creates pagingToolBar, so this call has to come first for the last-page
        // item to be added to it.
        super.createPagingBar(parent);

        // "Jump to last page" button
        lastPageItem = new ToolItem(pagingToolBar, SWT.PUSH);
        lastPageItem.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
        lastPageItem.setToolTipText("Show last page of results");
        lastPageItem.addSelectionListener(new LastPageListener(this));

        createToolbarButtons();
    }

    /**
     * If the cursor is closed, the last page is shown from the buffer. With a last index of 249
     * and pageSize 50, that is loadDocuments(200, 50). Math.max keeps the start at 0 when fewer
     * than pageSize documents are buffered. Otherwise the query is rerun with -1 as the start
     * index.
     */
    final void rerunLastPage() {
        // The cursor-closed branch reads documentBuffer only; it sends no request to the server.
        if (!isCursorOpen())
            loadDocuments(Math.max(0, documentBuffer.getLastIndex() - pageSize + 1), pageSize);
        else
            runQuery(pageSize, -1);
    }

    /**
     * Four columns hold the separator, refresh bar, separator and document bar, in that order.
     * addViewItems runs before the document buttons, so view items come first on the same bar.
     * setDocumentItems receives the buttons in the order new, remove, edit, update, which differs
     * from their order on the toolbar.
     */
    protected void createToolbarButtons() {
        toolsComposite.setLayout(LayoutUtil.gridLayout(4));

        Label vs = new Label(toolsComposite, SWT.SEPARATOR | SWT.VERTICAL);
        vs.setLayoutData(GridDataBuilder.defaults().hint(8, 16).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        ToolBar refreshBar = new ToolBar(toolsComposite, SWT.FLAT);
        refreshBar.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        ToolItem refresh = new ToolItem(refreshBar, SWT.PUSH);
        refresh.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
        refresh.setToolTipText("Refresh");
        refresh.addSelectionListener(new RefreshActionListener(this));

        vs = new Label(toolsComposite, SWT.SEPARATOR  | SWT.VERTICAL);
        vs.setLayoutData(GridDataBuilder.defaults().hint(8, 16).align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        ToolBar docsBar = new ToolBar(toolsComposite, SWT.FLAT);
        docsBar.setLayoutData(GridDataBuilder.fill().align(SWT.FILL, SWT.CENTER).grab(false, false).create());

        addViewItems(docsBar);

        ToolItem newDocument = new ToolItem(docsBar, SWT.PUSH);
        newDocument.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/page_white_add.png"));
        newDocument.setToolTipText("Add Document (" + (OsUtil.isMac() ? "\u2318D" : "Ctrl+D") + ")");
        newDocument.addSelectionListener(new AddDocumentListener(this));

        ToolItem viewJSON = new ToolItem(docsBar, SWT.PUSH);
        viewJSON.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/json-view_tz.png"));
        viewJSON.setToolTipText("View Document (F3)");
        viewJSON.addSelectionListener(new ViewDocumentListener(this));

        ToolItem editJSON = new ToolItem(docsBar, SWT.PUSH);
        editJSON.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/page_white_edit.png"));
        editJSON.setToolTipText("Edit Document (" + (OsUtil.isMac() ? "\u2318J" : "Ctrl+J") + ")");
        editJSON.addSelectionListener(new EditDocumentListener(this));

        ToolItem updateDocument = new ToolItem(docsBar, SWT.PUSH);
        updateDocument.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/update_tz.png"));
        updateDocument.setToolTipText("Show update dialog (" + (OsUtil.isMac() ? "\u2318U" : "Ctrl+U") + ")");
        updateDocument.addSelectionListener(new UpdateDocumentListener(this));

        ToolItem removeDocument = new ToolItem(docsBar, SWT.PUSH);
        removeDocument.setImage(ImageLoader.getImage("/t3/utils/fc/docsview/16x16/remove_tz.png"));
        removeDocument.setToolTipText("Show remove dialog (F8)");
        removeDocument.addSelectionListener(new RemoveDocumentListener(this));

        setDocumentItems(newDocument, removeDocument, editJSON, updateDocument);
    }

    @Override
    public void addColumn()
    {
        // Blocked while the current results came with hasProjection set; the user gets an
        // information dialog instead.
        if (hasProjection) {
            Dialogs.openInformation(getShell(), "Add Column", "You're currently viewing a result set with projection.\n" +
                    "Adding columns is currently not possible.");
            return;
        }
        super.addColumn();
    }

    @Override
    public String getQueryText() {
        // Returns the widget text, not queryText; buildQueryShell relies on this while runQuery
        // uses queryText.
        return queryField.getText();
    }

    protected void editQueryJson() {
        // A dialog result of 0 is the OK button, labelled "Find" here.
        JsonEditorDialog jsonEditor = new JsonEditorDialog(getShell(), this, 1);
        jsonEditor.setTitle("Query JSON Editor");
        jsonEditor.setOkButtonText("Find");
        jsonEditor.setContent(getFormattedQuery());
        if (jsonEditor.open() == 0)
        {
            // Runs of CR and LF are removed, not replaced, so "{\n  a: 1\n}" becomes "{  a: 1}".
            // queryText keeps the multi-line text, and queryEdited stops getFormattedQuery from
            // reformatting it. The query then runs from index 0.
            queryField.setText(jsonEditor.getContent().replaceAll("(\\r|\\n|\\r\\n)+", ""));
            queryText = jsonEditor.getContent();
            queryEdited = true;
            runQuery(pageSize, 0);
        }
    }

    @Override
    protected String getFormattedQuery() {
        // queryEdited is not reset here, so formatting happens once until other code clears the
        // flag.
        if (!queryEdited)
        {
            // Prepare the JSON
            queryText = JsonFormatter.format(queryText);
            queryEdited = true;
        }
        return queryText;
    }

    @Override
    protected void handleException(Exception ex) {
        // Parse errors get field-specific handling; everything else goes to the base class.
        if (ex instanceof InputParseException)
            showParseError((InputParseException) ex);
        else
            super.handleException(ex);
    }

    /**
     * Context 0 is the query, 1 the projection and 2 the sort; any other context shows nothing. A
     * negative offset means there is no position, so only the dialog and the focus change happen.
     * When the projection or sort field is collapsed, only the dialog is shown.
     */
    protected void showParseError(InputParseException ex)
    {
        switch (ex.getContext())
        {
            case 0:
                Dialogs.openInformation(getShell(), "Parse Error", "Invalid search criteria: " + ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
                queryField.setFocus();
                if (ex.getOffset() >= 0) {
                    // Puts the caret at the error offset with an empty selection, and setTopIndex
                    // scrolls it into view.
                    queryField.setSelection(ex.getOffset(), ex.getOffset());
                    queryField.setTopIndex(ex.getOffset());
                }
                break;
            case 1:
                Dialogs.openInformation(getShell(), "Parse Error", "Invalid projection: " + ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
                if (projectionField != null) {
                    projectionField.setFocus();
                    if (ex.getOffset() >= 0) {
                        projectionField.setSelection(ex.getOffset(), ex.getOffset());
                        projectionField.setTopIndex(ex.getOffset());
                    }
                }
                break;
            case 2:
                Dialogs.openInformation(getShell(), "Parse Error", "Invalid sort options: " + ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
                if (sortField != null) {
                    sortField.setFocus();
                    if (ex.getOffset() >= 0) {
                        sortField.setSelection(ex.getOffset(), ex.getOffset());
                        sortField.setTopIndex(ex.getOffset());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to defaultProjection while the options row is hidden; getSortText does the same
     * with defaultSort.
     */
    protected String getProjectionText() {
        if (projectionField != null)
            return projectionField.getText();
        return defaultProjection;
    }

    public String getSortText() {
        if (sortField != null)
            return sortField.getText();
        return defaultSort;
    }

    public int getSkip() {
        // NumberUtils.toInt returns 0 for empty, non-numeric or out-of-range text: "25" gives 25,
        // "" and "abc" give 0, and "99999999999" also gives 0.
        return NumberUtils.toInt(skipField == null ? defaultSkip : skipField.getText(), 0);
    }

    public int getLimit() {
        return NumberUtils.toInt(limitField == null ? defaultLimit : limitField.getText(), 0);
    }

    /**
     * Builds a shell-style command for display. For collection users, query "{ }", projection
     * "{}", sort "{name:1}", skip 10 and limit 0, the result is db.users.find({}) followed by
     * .sort with the formatted sort, then .skip(10) and a semicolon. The query always appears.
     * Projection and sort are left out when blank or an empty object, and skip and limit are left
     * out unless positive. A null sort, as passed by readDocument, counts as blank.
     */
    protected String buildFindCommand(String query, String projection, String sort, int skip, int limit)
    {
        String result = String.format("db.%s.find(", collectionName);
        String queryStripped = JsonFormatter.format(query).trim();
        // The pattern matches braces holding only whitespace, so "{ \n }" collapses to "{}".
        if (queryStripped.matches("\\{\\s*\\}"))
            queryStripped = "{}";
        result += queryStripped;

        if (!StringUtils.isBlank(projection))
        {
            String projectionStripped = JsonFormatter.format(projection).trim();
            if (!projectionStripped.matches("\\{\\s*\\}"))
                result += ", " + projectionStripped;
        }
        result += ")";

        if (!StringUtils.isBlank(sort))
        {
            String sortStripped = JsonFormatter.format(sort).trim();
            if (!sortStripped.matches("\\{\\s*\\}"))
                result += ".sort(" + sortStripped + ")";
        }

        if (skip > 0)
            result += String.format(".skip(%d)", skip);

        if (limit > 0)
            result += String.format(".limit(%d)", limit);

        result += ";";
        return result;
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Text fields are made read-only rather than disabled, so their content can still be
        // selected. Each widget is touched only when DisplayMetrics.isNullOrDisposed reports
        // false, because the option fields may be null while collapsed.
        super.setControlsEnabled(enabled);

        if (!DisplayMetrics.isNullOrDisposed(queryField))
            queryField.setEditable(enabled);
        if (!DisplayMetrics.isNullOrDisposed(projectionField))
            projectionField.setEditable(enabled);
        if (!DisplayMetrics.isNullOrDisposed(sortField))
            sortField.setEditable(enabled);
        if (!DisplayMetrics.isNullOrDisposed(skipField))
            skipField.setEditable(enabled);
        if (!DisplayMetrics.isNullOrDisposed(limitField))
            limitField.setEditable(enabled);
        if (!DisplayMetrics.isNullOrDisposed(runItem))
            runItem.setEnabled(enabled);
        if (!DisplayMetrics.isNullOrDisposed(editItem))
            editItem.setEnabled(enabled);
        if (!DisplayMetrics.isNullOrDisposed(bookmarkItem))
            bookmarkItem.setEnabled(enabled);
        // The last-page item stays disabled at EOF even when other controls are enabled.
        if (!DisplayMetrics.isNullOrDisposed(lastPageItem))
            lastPageItem.setEnabled(enabled && !isEOF());
        if (!DisplayMetrics.isNullOrDisposed(countItem))
            countItem.setEnabled(enabled);
    }

    @Override
    protected void createStatusControls() {
        ((GridLayout) statusComposite.getLayout()).numColumns += 3;

        Label vs = new Label(statusComposite, SWT.SEPARATOR | SWT.VERTICAL);
        vs.setLayoutData(GridDataBuilder.defaults().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());

        Composite toolContainer = new Composite(statusComposite, SWT.NONE);
        toolContainer.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(false, false).create());
        toolContainer.setLayout(LayoutUtil.gridLayout(2));

        ToolBar countBar = new ToolBar(toolContainer, SWT.FLAT | SWT.RIGHT);
        countBar.setLayoutData(GridDataBuilder.fill().align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
        countItem = new ToolItem(countBar, SWT.PUSH);
        countItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/docs_count_was_page_number.png"));
        // The default label is stored as widget data under "default_text" so resetCountItem can
        // restore it after a count has replaced the text.
        countItem.setData("default_text", "Count Documents");
        countItem.setText(countItem.getData("default_text").toString());
        countItem.setToolTipText("Count documents matching current query");
        countItem.addSelectionListener(new CountDocumentsListener(this));

        // Right-clicking the count bar opens this menu with the copy entry.
        Menu countMenu = new Menu(countBar);
        countBar.setMenu(countMenu);
        createCopyValueItem(countMenu);

        vs = new Label(statusComposite, SWT.SEPARATOR | SWT.VERTICAL);
        vs.setLayoutData(GridDataBuilder.defaults().hint(8, 16).align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
    }

    protected void createCopyValueItem(Menu menu)
    {
        copyValueItem = new IconMenuItem(menu, SWT.NONE);
        copyValueItem.setText("Copy Value To Clipboard");
        // Enabled at creation only if a count is already known.
        copyValueItem.setEnabled(countResult != null);
        copyValueItem.addSelectionListener(new CopyCountListener(this));
    }

    /**
     * Runs at the start of every runQuery and when a count fails; the relayout is needed because
     * the item text changes width.
     */
    protected void resetCountItem()
    {
        countItem.setText(countItem.getData("default_text").toString());
        statusComposite.layout(true, true);
        countResult = null;
        copyValueItem.setEnabled(false);
    }

    protected void showCount(long result)
    {
        countResult = result;
        // Locale.US fixes the grouping separator, so 1234567 shows as "1,234,567" followed by the
        // pluralize result, whatever the system locale.
        countItem.setText(String.format("%s %s", NumberFormat.getNumberInstance(Locale.US).format(result), CertificateUsageCodec.pluralize("document", result)));
        copyValueItem.setEnabled(true);
        statusComposite.layout(true, true);
    }

    @Override
    protected int showPage(int index, int length)
    {
        // After the base class shows the page, the last-page item is enabled only when EOF has not
        // been reached.
        int numDocuments = super.showPage(index, length);
        if (!DisplayMetrics.isNullOrDisposed(lastPageItem))
            lastPageItem.setEnabled(!isEOF());
        return numDocuments;
    }

    @Override
    public void refresh()
    {
        if (isDisposed())
            return;

        // StringUtils.compare also handles null strings. A changed query restarts at index 0 with
        // pageSize documents instead of reloading the current page.
        if (StringUtils.compare(queryText, lastQuery) != 0) {
            Logger.debug("Query JSON has changed, resetting page index");
            runQuery(pageSize, 0);
        }
        else
            super.refresh();
    }

    public boolean isPaginated()
    {
        // Reported to QueryShape in runQuery.
        return false;
    }

    @Override
    public void runQuery(int count, int startIndex)
    {
        // The busy check comes before resetCountItem, so a refused run leaves the current count
        // display in place.
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        resetCountItem();

        try
        {
            // lastQuery is taken before the request is sent, and each parameter is read once so
            // the command text, the recorded shape and the request all use the same values.
            lastQuery = queryText;
            String projectionText = getProjectionText();
            String sortText = getSortText();
            int skip = getSkip();
            int limit = getLimit();
            lastExecutedQuery = buildFindCommand(queryText, projectionText, sortText, skip, limit);
            // Records only flags: whether query, projection and sort are non-empty, whether skip
            // and limit are positive, paging, the view mode name and server sort.
            QueryShape.INSTANCE.record(!StringUtils.isEmpty(queryText), !StringUtils.isEmpty(projectionText), !StringUtils.isEmpty(sortText),
                    (skip > 0), (limit > 0), isPaginated(), DriverSettings.getInstance().getDefaultViewMode().toString(), isServerSort());
            // The returned id is stored before results are cleared; handleResult later compares
            // each result's depth with it.
            requestId = queryService.find(connection, database, collectionName,
                    this, queryText, projectionText, sortText, skip, limit, count, startIndex);

            clearResults();
            setControlsEnabled(false);
            // History is saved only when the history toolbar exists, that is after
            // createHistoryControls has run.
            if (historyToolBar != null) {
                QueryHistoryEntry bookmark = buildFindState();
                bookmark.addToHistory();
                QueryHistoryEntry.saveHistory();
            }
        }
        catch (InputParseException e) {
            showParseError(e);
            return;
        }
        catch (Exception e) {
            Dialogs.openInformation(getShell(), "Run Query", e.getMessage());
            Logger.warn(e);
            return;
        }

        // Progress and the pending flags are set only when a request was actually issued.
        startProgress("Running query", false, false);
        operationPending = true;
        progressVisible = true;
    }

    @Override
    public void loadDocuments(int index, int count)
    {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        // Check whether it's in the buffer
        if (documentBuffer.contains(index, count)) {
            showPage(index, count);
            return;
        }

        // A start before the buffered range can only be served by rerunning from that index.
        if (documentBuffer.getFirstIndex() > index)
            runQuery(count, index); // before the buffered range, rebuild the buffer
        else if (documentBuffer.getLastIndex() + 1 < getTotalCount())
            runQuery(count, index); // also, just rebuild the buffer
        else {
            // All documents retrieved, show them from the buffer
            if (isFullyRead())
                showPage(index, count);
            else if (!isCursorOpen())
                runQuery(count, index); // also, just rebuild the buffer
            else
            {
                // Reached only when the buffer's end reaches the total count, the read is
                // incomplete and the cursor is still open.
                int targetDepth;
                // Read the documents not yet buffered from the open cursor
                int overlap = documentBuffer.getOverlap(index, count);
                setControlsEnabled(false);
                // The end passed is index + count - overlap: index 100, count 50 and overlap 20
                // give 130. A negative return means no request was started, so controls are
                // enabled again and no progress is shown.
                targetDepth = queryService.fetchMore(connection, database, collectionName, resultSet.getCursor(), index, index + count - overlap, overlap, this);
                if (targetDepth < 0) {
                    setControlsEnabled(true);
                    return;
                }
                requestId = targetDepth;
                startProgress("Reading documents", false, false);
                operationPending = true;
                progressVisible = true;
            }
        }
    }

    @Override
    public void handleResult(DbQuery result, boolean isAscending)
    {
        // Results arrive asynchronously, so the panel may already be disposed, and a result whose
        // depth differs from requestId belongs to a superseded request.
        if (isDisposed())
            return;
        if (result.getDepth() != requestId) {
            Logger.debug("Discarding cancelled result for " + result.getDepth());
            return;
        }

        super.handleResult(result, isAscending);
        // Set after the base class handles the result, so addColumn sees the value of the latest
        // accepted result.
        hasProjection = result.isTailable();
    }

    @Override
    public void updateState()
    {
        if (isDisposed())
            return;

        // The warning is added after the base update and overwrites its status text.
        super.updateState();

        if (queryField != null)
        {
            String query = queryText.trim();
            // The pattern accepts text made only of braces and whitespace, so "{}", "{ }" and
            // "{{}}" give no warning while "{a:1}" does once documents were modified. The status
            // image and details are collapsed through widthHint 0; both layout data objects must
            // be GridData.
            if (documentsModified && !query.isEmpty() && !query.matches("(\\s*\\{*\\s*)*\\s*(\\s*\\}*\\s*)*")) {
                statusLabel.setText("Shown documents may no longer match search criteria");
                GridData imgData = (GridData) statusImage.getLayoutData();
                imgData.widthHint = 0;
                statusImage.setLayoutData(imgData);
                imgData = (GridData) statusDetails.getLayoutData();
                imgData.widthHint = 0;
                statusDetails.setLayoutData(imgData);
                statusComposite.layout(true);
            }
        }
    }

    protected QueryHistoryEntry buildDefaultState()
    {
        // Returns null here.
        return null;
    }

    /**
     * Uses the field text rather than queryText. A collection name that ShellSyntax does not
     * accept as an identifier uses bracket form: my-coll gives db['my-coll'].find(...). The
     * projection is left out when it is an empty document, and skip and limit are never included.
     */
    protected String buildQueryShell()
    {
        String searchCriteria = getQueryText();
        String projection = getProjectionText();
        String sort = getSortText();

        StringBuilder result = new StringBuilder("db");
        if (ShellSyntax.isIdentifier(collectionName))
            result.append('.').append(collectionName);
        else
            result.append("['").append(collectionName).append("']");
        result.append(".find(");
        result.append(searchCriteria);
        if (ShellSyntax.isEmptyDocument(projection))
            result.append(')');
        else
            result.append(String.format(", %s)", projection));
        if (!ShellSyntax.isEmptyDocument(sort))
            result.append(String.format(".sort(%s)", sort));

        return result.toString();
    }

    /**
     * Passed to QueryShape and to the export task.
     */
    protected boolean isServerSort() {
        return false;
    }

    @Override
    public boolean exportDocuments()
    {
        // Returns false without exporting while the result view is not ready.
        if (!resultView.isReady())
            return false;

        // Most settings are passed as suppliers or method references, so busy, skip, limit, the
        // result set and the selection are read when the task asks for them, not when it is built.
        // The finished result is stored in exportResult.
        return new ExportTask(this, queryService, exportSettings)
        .onStatus(this::handleStatus).onError(this::handleException).busyWhen(() -> busy)
        .paging(this::getSkip, this::getLimit)
        .resultSet(() -> resultSet).query(resultSet::getQueryString, resultSet::getProjection, resultSet::getSort)
        .selection(resultView::getSelectedDocuments, resultView::getSelectionCount)
        .confirmWith(ExportPrompts::confirm).promptWith(ExportPrompts.forShell(getShell())).reportErrorsWith(ExportPrompts::reportError)
        .serverSort(isServerSort())
        .onResult(exportResult -> this.exportResult = exportResult)
        .run();
    }

    @Override
    public boolean runExport()
    {
        return exportDocuments();
    }

    public void setQueryText(String text) {
        // Writes the widget only; queryField must already exist, unlike the option fields, which
        // fall back to defaults.
        queryField.setText(text);
    }

    public void setSortText(String text) {
        if (sortField != null)
            sortField.setText(text);
        else
            defaultSort =text;
    }

    public void setLimitValue(int limit) {
        // Zero or negative means no limit and becomes empty text: 50 gives "50" and 0 gives "".
        String limitString = limit > 0 ? Integer.toString(limit) : "";
        if (limitField != null)
            limitField.setText(limitString);
        else
            defaultLimit = limitString;
    }

    public void setSkipValue(int skip) {
        // Same rule as the limit: only positive skips are written as numbers.
        String skipString = skip > 0 ? Integer.toString(skip) : "";
        if (skipField != null)
            skipField.setText(skipString);
        else
            defaultSkip = skipString;
    }

    public void setProjectionText(String projection)
    {
        if (projectionField != null)
            projectionField.setText(projection);
        else
            defaultProjection = projection;
    }

    /**
     * Reads a single document with only query and projection, so the command is built with a null
     * sort and zero skip and limit, which buildFindCommand leaves out. Unlike runQuery, it does
     * not reset the count or disable controls, and only parse errors are caught.
     */
    protected void readDocument()
    {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        try
        {
            lastQuery = queryText;
            String projectionText = getProjectionText();
            lastExecutedQuery = buildFindCommand(queryText, projectionText, null, 0, 0);
            requestId = queryService.findOne(connection, database, collectionName, this, queryText, projectionText);

            clearResults();
            if (historyToolBar != null) {
                QueryHistoryEntry bookmark = buildFindState();
                bookmark.addToHistory();
                QueryHistoryEntry.saveHistory();
            }
        }
        catch (InputParseException e) {
            showParseError(e);
            return;
        }
        startProgress("Reading document", true, false);
        operationPending = true;
        progressVisible = true;
    }

    /**
     * Snapshot used for history and bookmark matching. It uses queryText rather than the field
     * text, and skip and limit are parsed, so empty fields are stored as 0.
     */
    protected QueryHistoryEntry buildFindState() {
        QueryHistoryEntry bookmark = new QueryHistoryEntry();
        bookmark.database = database;
        bookmark.collectionName = collectionName;
        bookmark.query = queryText;
        bookmark.projection = getProjectionText();
        bookmark.sort = getSortText();
        bookmark.limit = getLimit();
        bookmark.skip = getSkip();
        return bookmark;
    }

    /**
     * Counts with the query, skip and limit only; projection and sort are not sent. The callback
     * arguments arrive as Object and are cast to depth, count and error message. An empty error
     * means success: the count is shown, plus a dialog when andShowCount is true. A non-empty
     * error shows an error and resets the item. Either way updateState runs.
     */
    protected void countDocuments(boolean andShowCount)
    {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
            return;
        }

        try
        {
            requestId = queryService.count(connection, database, collectionName, this,
                    queryText, getSkip(), getLimit(), (r, result, message) -> {
                        int depth = (Integer) r;
                        long count = (Long) result;
                        String error = (String) message;
                        // The callback may run after disposal or after a newer request, so both
                        // cases are ignored.
                        if (isDisposed())
                            return;
                        if (depth != requestId) {
                            Logger.debug("Discarding cancelled count result for " + depth);
                            return;
                        }
                        if (error.isEmpty()) {
                            showCount(count);
                            if (andShowCount)
                                showCountDialog(count);
                        }
                        else {
                            showError("Document Count", "Couldn't determine document count:\n\n" + error);
                            resetCountItem();
                        }
                        updateState();
                    } );
        }
        catch (InputParseException e) {
            showParseError(e);
            return;
        }
        startProgress("Counting documents", true, false);
        operationPending = true;
        progressVisible = true;
    }

    final void copyQueryToClipboard()
    {
        String shell = buildQueryShell();
        try
        {
            TextTransfer t = TextTransfer.getInstance( );
            // Clipboard holds a native resource, so it is disposed in finally even when
            // setContents throws.
            Clipboard c= new Clipboard( getDisplay() );
            try {
                c.setContents(new Object[] {shell} , new Transfer[] { t } );
            }
            finally {
                c.dispose();
            }
        }
        catch (Throwable e) {
            Logger.error(e, "Failed to copy query to clipboard");
        }
    }

    /**
     * Fields are single-line, so the verify listener rewrites inserted text: each CR is dropped
     * and each LF becomes a space. Pasting "{a:1,\r\nb:2}" yields "{a:1, b:2}", with CRLF turning
     * into one space.
     */
    private static Text createTextField(Composite parent, String text) {
        Text textField = new Text(parent, SWT.SINGLE | SWT.BORDER);
        textField.setText(text);
        TextUtil.installShortcuts(textField);
        textField.addVerifyListener(event -> {
            String str = event.text;
            StringBuilder sb = new StringBuilder(str.length());

            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c == '\r') // remove any carriage returns
                    continue;
                else if (c == '\n') // convert any new lines to spaces
                    sb.append(' ');
                else
                    sb.append(c);
            }
            // Replacing event.text changes what the widget inserts without cancelling the edit.
            event.text = sb.toString();
        });
        return textField;
    }
}
