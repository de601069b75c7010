/*
 * Query tab for one collection. A header with history and options sits above a split pane, whose
 * upper child is a tab folder with result, query and explain tabs and whose lower child is a
 * result panel that can be shown or hidden. View switches go to both the result panel and the
 * inherited result view, and running a query while the explain tab is open reruns the explain.
 * Edited values open in document tabs of the window, and the tab title shows the collection,
 * prefixed by the database when a setting asks for it.
 */
package unnamed;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class QueryEditorPanel extends QueryPanel implements ResultViewHost,ResultPanelListener,NamespacedPanel{

	private final ClosableTab tabItem;
	protected final ResultPanel resultPanel;
	protected final SplitPane splitter;
	protected final AppWindow context;
	/**
	 * True until the first non-null selection arrives; that selection replaces the status text
	 * with an edit hint, once.
	 */
	protected boolean firstVisit=true;
	/**
	 * Whether the result panel below the tabs is shown. toggleExplainPanel flips it and
	 * isPaginated reports it.
	 */
	private boolean explainVisible=false;
	CTabFolder tabFolder;
	private JsonEditor queryPanel;
	private DocumentBrowser explainPanel;
	/**
	 * The query text the explain last ran for. runExplain compares it by reference with
	 * lastExecutedQuery to skip repeats.
	 */
	private String lastExplainQuery="";


	QueryEditorPanel(Composite parent, AppWindow main, ServerConnection conn, ClosableTab item, String db, String collection){
		super(parent,SWT.NONE,main.connectionService,conn);
		tabItem=item;
		setDatabase(db);
		setCollectionName(collection);
		this.setLayout(GridLayoutBuilder.newLayout().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0).extendedMargins(0, 0, 0, 0).create());
		context=main;
		initializeLayout();
		this.createHistoryControls(headerArea);
		createOptionsArea(this,true);
		setProjectionVisible(DriverSettings.getInstance().isQueryOptionsExpanded());
		splitter=new SplitPane(this,256);
		splitter.setLayoutData(GridDataBuilder.newData().align(4, 4).span(1, 1).grab(true, true).create());
		splitter.setLayout(GridLayoutBuilder.newLayout().numColumns(1).margins(0, 0).spacing(0, 0).extendedMargins(0, 0, 0, 0).create());

		// The tabs are created before the result panel, so the tab folder is the split pane's
		// first child.
		createTabs(splitter);

		resultPanel = context.connectionService.createResultPanel(splitter,this);
		resultPanel.setVisible(false);
		resultPanel.setStructuredView(!isJsonView());
		// The weights are set only after both children exist, giving 60 to the tab folder and 40
		// to the result panel.
		splitter.setWeights(new int[]{60,40});
		refreshViewState();
		// The flag starts false. Flipping it here and toggling again leaves it false and the
		// result panel hidden, matching setVisible(false) above.
		explainVisible=!explainVisible;
		this.toggleExplainPanel();
		item.setControl(this);
		updateTitle();
	}

	/**
	 * Builds the result, query and explain tabs in that order and leaves the result tab selected.
	 */
	private void createTabs(Composite parent){
		tabFolder = new CTabFolder(parent, SWT.BORDER);
		GridLayout topLayout = GridLayoutBuilder.newPlainLayout().margins(0, 0).spacing(0, 0).extendedMargins(0, 0, 0, 0).create();
		tabFolder.setLayout(topLayout);
		tabFolder.setLayoutData(GridDataBuilder.newPlainData().align(4, 4).span(1, 1).grab(true, true).create());
		CTabItem item = createResultTab(tabFolder);
		createQueryTab(tabFolder);
		createExplainTab(tabFolder);
		tabFolder.setSelection(item);
	}

	/**
	 * Fills the result tab in order: the results area, then the result view configured from
	 * DriverSettings with the inherited result handler, then the display options and the footer.
	 */
	private CTabItem createResultTab(CTabFolder parent){
		CTabItem resultTab = new CTabItem(parent,SWT.NONE);
		resultTab.setText("Result");
		Composite resultComposite = new Composite(parent,SWT.V_SCROLL);
		GridLayout layout = GridLayoutBuilder.newLayout().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0).extendedMargins(0, 0, 0, 0).create();
		resultComposite.setLayout(layout);
		resultComposite.setLayoutData(GridDataBuilder.newData().align(4, 4).span(1, 1).grab(true, true).create());

		resultTab.setControl(resultComposite);
		resultComposite.getVerticalBar().setVisible(false);
		initResultsArea(resultComposite);

		resultView= new ResultView(resultComposite,this,dumpService,context.connectionService.getJobService(),context.connectionService.getFileDialogService());
		resultView.configure(true, DriverSettings.getInstance().getDisplayOptions(), DriverSettings.getInstance().getDefaultViewMode(), DriverSettings.getInstance().getPageSize());
		resultView.setHandler(resultHandler);
		resultView.setLayoutData(GridDataBuilder.newData().align(4, 4).span(1, 1).grab(true, true).create());
		applyDisplayOptions(DriverSettings.getInstance().getDisplayOptions());
		createFooter(resultComposite);
		return resultTab;
	}

	private CTabItem createQueryTab(CTabFolder parent){
		CTabItem queryTab = new CTabItem(parent,SWT.NONE);
		queryTab.setText("Query");

		queryPanel=new JsonEditor(parent,SWT.NONE, 41);
		queryTab.setControl(queryPanel);
		return queryTab;
	}

	private CTabItem createExplainTab(CTabFolder parent){
		CTabItem explainTab = new CTabItem(parent,SWT.NONE);
		explainTab.setText("Explain");
		// The explain browser starts empty, in explain mode, in tree view and read-only. The
		// folder-wide ExplainTabListener fills it when the explain tab is chosen.
		explainPanel=new ExplainPanel(this,parent,context.connectionService,DriverSettings.getInstance().getDisplayOptions(),true);
		explainPanel.setExplainMode(true);
		explainPanel.setExplainItems(Collections.emptyList());
		explainPanel.showTreeView();
		explainPanel.setEditable(false);
		explainTab.setControl(explainPanel);
		parent.addSelectionListener(new ExplainTabListener(this));
		return explainTab;
	}


	/**
	 * True only when the folder's selected tab holds the explain browser, and false when no tab is
	 * selected.
	 */
	final boolean isExplainSelected(){
		CTabItem item = tabFolder.getSelection();
		return item!=null&&item.getControl()==explainPanel;
	}
	/**
	 * Sends an explain of the query, projection, sort, skip and limit to the explain browser, then
	 * shows progress and marks the browser busy. lastExplainQuery is updated before the call, so
	 * after a parse error the same query object is not explained again.
	 */
	final void runExplain(){
		if(lastExplainQuery==lastExecutedQuery) return;
		lastExplainQuery=lastExecutedQuery;
		try {
			explainPanel.getQueryService()
					.explainFind(connection, database, collectionName, explainPanel,
							lastQuery, getProjectionText(), getSortText(), getSkip(), getLimit());
			explainPanel.startProgress("Running explain query", true,false);
			explainPanel.setBusy(true);
		}catch(InputParseException e){
			showParseError(e);
		}
	}


	@Override
	public void runQuery(int count,int startIndex){
		// busy is read before super.runQuery, so the check sees the state from before the
		// query.
		boolean busy = this.busy;
		super.runQuery(count,startIndex);
		// When no query was running before and the explain tab is showing, the explain browser's
		// current task is cancelled and the explain is run for the new query.
		if(!busy && isExplainSelected()){
			explainPanel.getQueryService().cancelTask(explainPanel.getTaskId());
			runExplain();
		}
	}

	@Override
	protected void applyBookmark(QueryHistoryEntry bkmk) {
		resultPanel.clear(false);
		super.applyBookmark(bkmk);
	}
	/**
	 * Retargets the panel to another database and collection. It renames the result root if there
	 * is one, then updates the tab title, the header labels and the result view's collection name.
	 */
	public void setDatabaseAndQuery(String db, String col){
		database=db;
		collectionName=col;
		QueryResult item = resultView.getRoot();
		if(item!=null)item.setName(col);
		updateTitle();
		databaseLabel.setText(db);
		collectionLabel.setText(col);
		// The header is laid out again so that the changed label texts get room.
		headerArea.layout(true,true);
		resultView.setCollectionName(col);
	}

	/**
	 * The result panel's mode is set before the inherited switch runs, whatever that switch
	 * returns: tree and table use structured mode, JSON does not.
	 */
	@Override
	public boolean showTreeView() {
		resultPanel.setStructuredView(true);
		return super.showTreeView();
	}

	@Override
	public boolean showTableView(){
		resultPanel.setStructuredView(true);
		return super.showTableView();
	}

	@Override
	public boolean showJsonView(){
		resultPanel.setStructuredView(false);
		return super.showJsonView();
	}

	@Override
	protected SchemaScanner getDefaultState() {
		return context.connectionService.getTaskService();
	}

	/**
	 * The context is marked as coming from a query, and as read-only when a projection is active,
	 * before the inherited items are added. The export item is always added but enabled only when
	 * the context allows export, while the import item is added only when the context allows
	 * import.
	 */
	@Override
	protected void addContextMenuItems(Menu menu,MenuContext focus) {
		focus.setFromQuery(true);
		if(hasProjection){
			focus.setEditable(false);
		}
		super.addContextMenuItems(menu, focus);
		new MenuItem(menu,SWT.SEPARATOR);

		MenuItem exportItem= new IconMenuItem(menu, SWT.PUSH);
		exportItem.setText("E&xport...");
		exportItem.setImage(transferIcon);
		exportItem.setEnabled(focus.canExport());
		exportItem.addSelectionListener(new ExportMenuListener(this));

		if(focus.canImport()){
			MenuItem importItem= new IconMenuItem(menu, SWT.PUSH);
			importItem.setText("&Import...");
			importItem.setImage(transferIcon);
			importItem.addSelectionListener(new ImportMenuListener(this));
		}
	}
	/**
	 * In JSON view this reformats the result view's JSON editor instead of toggling, and does
	 * nothing when that editor is missing or disposed. In other views it shows or hides the result
	 * panel.
	 */
	public void toggleExplain(){
		if(isJsonView()){
			JsonEditor queryEditor = resultView.getJsonView().getEditor();
			if(queryEditor==null||queryEditor.isDisposed())
				return;

			queryEditor.reformat(true,false);
		}else{
			toggleExplainPanel();
		}
	}

	@Override
	public boolean isPaginated(){
		return explainVisible;
	}
	/**
	 * Flips explainVisible, applies it to the result panel and lays out the split pane again so
	 * that the change takes effect.
	 */
	@Override
	public void toggleExplainPanel(){
		explainVisible=!explainVisible;
		resultPanel.setVisible(explainVisible);
		splitter.layout(true,true);
	}
	/**
	 * A disposed panel ignores late updates.
	 */
	@Override
	public void updateSelection(DbQuery res, boolean updateTree){
		if(isDisposed()) return;
		super.updateSelection(res,updateTree);
		if(res!=null&&firstVisit){
			firstVisit=false;
			statusLabel.setText("Double-click field to edit value");
		}
	}

	/**
	 * A disposed panel is left alone. Otherwise, after the inherited reset, the query tab's text
	 * is replaced with the last executed query.
	 */
	@Override
	public void resetEditor(){
		if(isDisposed()) return;
		super.resetEditor();
		queryPanel.getSourceViewer().getTextWidget().setText(lastExecutedQuery);
	}

	/**
	 * A DBREF value is resolved first: the triple supplies the data, title and document id, and a
	 * blank title falls back to the panel's database. Any other value opens with editDatabase as
	 * the title and editCollection as the id.
	 */
	@Override
	protected void editValue(Container v){
		Object data;
		String title;
		String documentId;
		if(v.getType()==BsonType.DBREF){
			Triple pair = context.connectionService.resolveDbRef(v);
			data =pair.first;
			title=(String) pair.second;
			documentId =(String) pair.third;
			if(title==null||title.trim().isEmpty())
				title=database;
		}else{
			data=v.getValue();
			title=editDatabase;
			documentId =editCollection;
		}
		context.openDocumentTab(connection,data,title,documentId);
	}

	/**
	 * Collection and view tabs stay open when their connection closes.
	 */
	@Override
	public boolean isTemporary(){
		return false;
	}

	/**
	 * Returns null without a connection. Otherwise the color is looked up for the database and
	 * collection under "$System" for system collections and "$Collections" for all others.
	 */
	@Override
	public Color getColor(){
		if(getServerConnection()==null) return null;
		String key = ServerConnection.isSystemCollection(getDatabase(),getCollectionName())?"$System":"$Collections";
		return getServerConnection().getColorStore().getColor(getDatabase(),key,getCollectionName());
	}


	/**
	 * Returns the selected value when its field name matches. For a selected Document whose linked
	 * name matches, it returns the linked value. With no selection, or in any other case, it
	 * returns null.
	 */
	@Override
	public Container findValue(String fieldName){
		Container val = resultView.getSelectedValue();
		if(val!=null&&!val.getFieldName().equals(fieldName)){
			if(val instanceof Document){
				Document parent = (Document) val;
				if(fieldName.equals(parent.getLinkedName())){
					return parent.getLinked();
				}
			}
			return null;
		}
		return val;
	}

	@Override
	public DumpService getSource(){
		return dumpService;
	}

	@Override
	public DialogFactory getDataSource(){
		return context.connectionService.getJobService();
	}

	@Override
	public void onActivate(){
		// Reactivation runs the query again from the first document.
		runQuery(pageSize, 0);
	}
	/**
	 * Setting the flag false before toggling means the result panel is always left shown.
	 */
	@Override
	public void showExplain(){
		explainVisible =false;
		toggleExplainPanel();
	}

	/**
	 * Does nothing once the tab is disposed. For example, database shop and collection orders give
	 * "shop.orders" with the setting on and "orders" with it off.
	 */
	public void updateTitle(){
		if(tabItem.isDisposed()) return;
		StringBuilder title=new StringBuilder();
		if(DriverSettings.getInstance().isShowDatabaseInTitle())
			title.append(database)
					.append(".");
		title.append(collectionName);
		tabItem.setText(title.toString());
	}
}
