/*
 * Builds the application's main SWT window and acts as the hub that menu listeners, toolbar
 * listeners and the connection service call into. The constructor loads icons, then
 * buildMenuAndToolbar lays out a toolbar row over a horizontal split, with the explorer tree above
 * a collapsible operations area on the left and a tab host on the right; only after that does the
 * license timer start. Most actions read the first selected tree item or the active tab of a
 * TabHost, then either open a new tab at index 0 and show it, or walk every TabHost to refresh,
 * retitle or close tabs after the tree changes. Selecting a tab runs updateMenuState, which picks
 * one set...State method; that method enables items of the shell's MainMenu from menusByShell and,
 * only for the main shell, the toolbar. Copy, import and export work is registered as
 * ParentOperation trees in the OperationsManager, and connectionService and navigator must be set
 * through their setters before the actions that use them run.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.MongoNamespace;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

public class AppWindow {

	/**
	 * The main window. isMainShell compares shells against it by identity, and dialogs opened from
	 * tree actions use it as their parent through getShell.
	 */
	final Shell shell;
	/**
	 * Menu bar model of the main shell. It is also stored in menusByShell under shell, and
	 * applyToolbarState copies the shell, SQL, aggregate and map-reduce toolbar states onto it.
	 */
	private MainMenu mainMenu;
	/**
	 * Null until setConnectionService runs. Most actions call it without a null check;
	 * refreshViews is the one method that tests it before use.
	 */
	public ConnectionView2 connectionService;
	/**
	 * The document operations of the connection service, which RelationshipTabFiller reads.
	 */
	public DocsViewController connectionAdapter;
	/**
	 * Operations
	 */
	public OperationsManager operations;
	/**
	 * Assigned only through setNavigator, which also registers updateReport as its report handler.
	 * openResultsTab hands it to every ResultsPanel, so it must be set before a results tab opens.
	 */
	public DocumentGenerator navigator;
	/**
	 * Each icon is loaded once in the constructor with ImageLoader.getImage and then shared by the
	 * toolbar items that buildMenuAndToolbar creates, so all of them must be assigned before that
	 * call.
	 */
	final Image serverImage;
	final Image connectImage;
	final Image databaseImage;
	final Image collectionImage;
	final Image findImage;
	final Image importImage;
	final Image exportImage;
	final Image aggregateImage;
	final Image intelliShellImage;
	final Image sqlImage;
	final Image usersImage;
	final Image rolesImage;
	final Image schemaImage;
	final Image compareImage;
	final Image feedbackImage;
	final Image runImage;
	/**
	 * Filled by AppUtils.loadWindowImages. The constructor reads indexes 0 to 6, so a list with
	 * fewer than seven entries makes the constructor throw IndexOutOfBoundsException.
	 */
	final List windowImages = new ArrayList();
	/**
	 * Maps each Shell to the MainMenu drawn in it. The main shell gets mainMenu, and the container
	 * callback in buildMenuAndToolbar adds one entry for every extra container shell; getMenuFor
	 * is the only reader.
	 */
	protected HashMap menusByShell = new HashMap();
	/**
	 * Package-private, unlike the other toolbar items. It is a drop-down item, and
	 * applyToolbarState sets its enablement from connectEnabled.
	 */
	ToolItem connectItem;
	private ToolItem aggregateItem;
	private ToolItem mapReduceItem;
	private ToolItem intelliShellItem;
	private ToolItem sqlItem;
	private ToolItem importItem;
	private ToolItem exportItem;
	private ToolItem usersItem;
	private ToolItem rolesItem;
	private ToolItem schemaItem;
	private ToolItem compareItem;
	/**
	 * Assigned in buildMenuAndToolbar. startLicenseTimer schedules notifications only when it is
	 * non-null, which is why the constructor starts the timer after building the window.
	 */
	LegacyLicense legacyLicense;
	/**
	 * The right-hand tab host, created as a CollapsibleSection. Actions that take no TabHost
	 * argument open their tabs here.
	 */
	TabHost tabFolder;
	/**
	 * setConnectionService and refreshSessions set it to null as soon as they find it disposed, so
	 * later calls skip it.
	 */
	SideTabs sideTabs;
	/**
	 * The explorer tree. Most tree actions use only the data of the first selected TreeItem, and
	 * several actions prefer the tree over the selected tab when the tree has focus.
	 */
	private ExplorerView treePanel = null;
	private Timer licenseTimer;
	/**
	 * Compact one-line bar below the sash. showOperations makes it visible at its natural height
	 * while the full panel is hidden; hideOperations hides it with a zero height hint.
	 */
	Composite operationsBar;
	OperationsPanel operationsView;
	/**
	 * Lives in operationsBar, not in the panel header. The count listener set up in
	 * createOperationsPanel rewrites its text.
	 */
	private Label operationsLabel = null;
	/**
	 * Left-hand pane of the main split: a one-column grid holding sash on top and operationsBar
	 * below it.
	 */
	private Composite bottomContainer;
	/**
	 * Vertical split of the tree (first child, top) and the operations panel container (second
	 * child, bottom), weighted 70 to 30.
	 */
	private SplitPane sash;

	public AppWindow(final Display display) {
		// The window images must be loaded and set as JFace defaults before the shell is created,
		// because the shell and later JFace dialogs take their icons from Window.getDefaultImages.
		AppUtils.loadWindowImages(this.windowImages);
		// Only the first seven loaded images become the default icon set.
		Image[] images = {(Image) this.windowImages.get(0), (Image) this.windowImages.get(1), (Image) this.windowImages.get(2), (Image) this.windowImages.get(3), (Image) this.windowImages.get(4), (Image) this.windowImages.get(5), (Image) this.windowImages.get(6)};

		Window.setDefaultImages(images);
		// SWT.SHELL_TRIM gives the window a title bar, minimize, maximize and close buttons, and a
		// resizable border.
		this.shell = new Shell(display, SWT.SHELL_TRIM);
		this.shell.setImages(Window.getDefaultImages());
		ThemeSetup.apply(display);
		this.connectImage = ImageLoader.getImage("/t3/utils/fc/24x24/connect.png");
		this.serverImage = ImageLoader.getImage("/t3/utils/fc/connection/16x16/database_server.png");
		this.databaseImage = ImageLoader.getImage("/t3/utils/fc/connection/16x16/database.png");
		this.collectionImage = ImageLoader.getImage("/t3/utils/fc/connection/16x16/collection.png");
		this.findImage = ImageLoader.getImage("/t3/utils/fc/24x24/find.png");
		this.importImage = ImageLoader.getImage("/t3/utils/fc/24x24/import_tn.png");
		this.exportImage = ImageLoader.getImage("/t3/utils/fc/24x24/export_tn.png");
		this.aggregateImage = ImageLoader.getImage("/t3/utils/fc/24x24/aggregation_gt.png");
		this.intelliShellImage = ImageLoader.getImage("/t3/utils/fc/24x24/intellishell_gt.png");
		this.sqlImage = ImageLoader.getImage("/t3/utils/fc/24x24/sql_gt.png");
		this.usersImage = ImageLoader.getImage("/t3/utils/fc/users/24x24/group_3t.png");
		this.rolesImage = ImageLoader.getImage("/t3/utils/fc/roles/24x24/script_key_3t.png");
		this.schemaImage = ImageLoader.getImage("/t3/utils/fc/24x24/chart_pie.png");
		this.compareImage = ImageLoader.getImage("/t3/utils/fc/24x24/edit_diff.png");
		this.feedbackImage = ImageLoader.getImage("/t3/utils/fc/24x24/feedback.png");
		this.runImage = ImageLoader.getImage("/t3/utils/fc/se/24x24/run.png");

		// Order matters here. The toolbar needs the image fields above, and buildMenuAndToolbar
		// assigns legacyLicense, which startLicenseTimer tests, so the timer must start last.
		buildMenuAndToolbar();
		DisplayMetrics.registerIds(this.shell, "AppWindow.shell.");
		DisplayFilters.install(display);
		startLicenseTimer();
	}

	public Shell getShell() {
		return this.shell;
	}

	public ProgressTracker createShellWindow() {
		return new ProgressTrackerDialog(getShell());
	}

	public void open() {
		// Auto-connect is posted with asyncExec, so it runs on a later pass of the event loop
		// after the shell is visible. connectionService must be set by then, or the runnable
		// throws a NullPointerException.
		this.shell.open();
		if (DriverSettings.getInstance().isAutoConnect()) {
			this.shell.getDisplay().asyncExec(() -> this.connectionService.connect());
		}
	}

	/**
	 * Closes the tabs of every TabHost through the static TabHost.closeAll, unlike the overload
	 * below, which touches only one host.
	 */
	public void closeAllTabs() {
		TabHost.closeAll();
	}

	public void closeAllTabs(TabHost tabHost) {
		// A null or already disposed host is ignored.
		if (tabHost != null && !tabHost.isDisposed()) {
			tabHost.closeAllTabs();
		}
	}

	public void closeCurrentTab(TabHost tabHost) {
		// activeTab returns null for a null or disposed host and when no tab is active, so this
		// method and the three below do nothing in those cases. Otherwise the active tab is the
		// anchor for the close.
		ClosableTab tab = activeTab(tabHost);
		if (tab != null) {
			tabHost.closeTab(tab);
		}
	}

	public void closeOtherTabs(TabHost tabHost) {
		ClosableTab tab = activeTab(tabHost);
		if (tab != null) {
			tabHost.closeOthers(tab);
		}
	}

	public void closeTabsToLeft(TabHost tabHost) {
		ClosableTab tab = activeTab(tabHost);
		if (tab != null) {
			tabHost.closeLeftOf(tab);
		}
	}

	public void closeTabsToRight(TabHost tabHost) {
		ClosableTab tab = activeTab(tabHost);
		if (tab != null) {
			tabHost.closeRightOf(tab);
		}
	}

	/**
	 * Shared guard for the close-tab actions. A disposed host is never asked for its active tab,
	 * since querying a disposed SWT widget throws an SWTException.
	 */
	private static ClosableTab activeTab(TabHost tabHost) {
		return tabHost == null || tabHost.isDisposed() ? null : tabHost.getActiveTab();
	}

	/**
	 * The tab area was maximized or restored: it takes the whole window, or shares it with the tree again.
	 */
	void maximize(CollapsibleSection section) {
		((SashForm) section.getParent()).setMaximizedControl(section.isMaximized() ? section : null);
	}

	/**
	 * Opens the connection dialog (RelationshipTabFiller.requestConnection).
	 */
	public void showConnectDialog(Shell shell) {
		// The shell argument is not passed on; this is the same connect call that open() uses for
		// auto-connect.
		this.connectionService.connect();
	}

	protected void buildMenuAndToolbar() {
		// One column with no spacing and no margins, so the toolbar and the split fill the window
		// edge to edge in two rows.
		this.shell.setLayout(GridLayoutBuilder.newBuilder().setNumColumns(1).
				setEqualWidth(false).
				setSpacing(0, 0).
				setMarginSize(0, 0).setMargins(0, 0, 0, 0).
				create());
		// The Mac check only decides whether a separator follows the Connect item.
		boolean mac = OsUtil.isMac();
		// An SWT.BAR menu set as the shell's menu bar. MainMenu builds the top-level menus into it
		// in the order of the build calls below, so that order is the order on the bar.
		Menu menu = new Menu(this.shell, SWT.BAR);
		this.shell.setMenuBar(menu);
		this.mainMenu = new MainMenu(this, null, menu);
		// Everything starts enabled; updateMenuState later narrows the items for each selected
		// tab.
		this.mainMenu.setEnabledAll(true);
		this.mainMenu.buildFileMenu();
		this.mainMenu.buildEditMenu();
		this.mainMenu.buildViewMenu();
		this.mainMenu.buildConnectionMenu();
		this.mainMenu.buildServerMenu();
		this.mainMenu.buildDatabaseMenu();
		this.mainMenu.buildToolsMenu();
		this.mainMenu.buildHelpMenu();
		// Registers the main menu so getMenuFor(shell) finds it. Without this entry, no menu state
		// would ever be applied to the main window.
		this.menusByShell.put(this.shell, this.mainMenu);
		// Shell.getToolBar returns null unless the platform gives the shell a native toolbar. Only
		// in that case is a flat ToolBar created as the first grid row.
		ToolBar toolBar = this.shell.getShell().getToolBar();
		if (null == toolBar) {
			toolBar = new ToolBar(this.shell, SWT.FLAT);
		}
		// Fills its row horizontally but does not grab vertical space, so the split below takes
		// the rest of the height.
		toolBar.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).
				create());
		// A drop-down item, so its selection events can come from the button itself or from its
		// arrow.
		this.connectItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		// The data entry tags the item with a lookup id for UI automation; it changes nothing the
		// user sees.
		this.connectItem.setData("SWTBOT_ID_KEY_TOOLBAR_CONNECT_BUTTON", 1);
		this.connectItem.setText("Connect");
		this.connectItem.setImage(this.connectImage);
		this.connectItem.addSelectionListener(new ConnectionMenuListener(this, toolBar));
		if (mac) {
			new ToolItem(toolBar, SWT.SEPARATOR);
		}
		this.intelliShellItem = new ToolItem(toolBar, SWT.PUSH);
		this.intelliShellItem.setText("IntelliShell");
		this.intelliShellItem.setImage(this.intelliShellImage);
		// The shell, SQL, aggregate, map-reduce, users, roles and schema items start disabled,
		// while Export, Import and Compare start enabled. applyToolbarState rewrites all of them
		// whenever a tab of the main shell is selected.
		this.intelliShellItem.setEnabled(false);
		this.intelliShellItem.addSelectionListener(new IntelliShellSelectionListener(this));
		this.sqlItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.sqlItem.setText(new String(new char[]{}) + "SQL" + new String(new char[]{}));
		} else {
			this.sqlItem.setText("SQL");
		}
		this.sqlItem.setImage(this.sqlImage);
		this.sqlItem.setEnabled(false);
		this.sqlItem.addSelectionListener(new SqlSelectionListener(this));
		this.aggregateItem = new ToolItem(toolBar, SWT.PUSH);
		this.aggregateItem.setText("Aggregate");
		this.aggregateItem.setImage(this.aggregateImage);
		this.aggregateItem.setEnabled(false);
		this.aggregateItem.addSelectionListener(new AggregateSelectionListener(this));
		this.mapReduceItem = new ToolItem(toolBar, SWT.PUSH);
		this.mapReduceItem.setText("Map-Reduce");
		// The map-reduce icon is loaded here rather than kept in a field.
		this.mapReduceItem.setImage(ImageLoader.getImage("/t3/utils/fc/24x24/map_reduce_tz.png"));
		this.mapReduceItem.setEnabled(false);
		this.mapReduceItem.addSelectionListener(new MapReduceSelectionListener(this));
		this.exportItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.exportItem.setText(new String(new char[]{}) + "Export" + new String(new char[]{}));
		} else {
			this.exportItem.setText("Export");
		}
		this.exportItem.setImage(this.exportImage);
		this.exportItem.addSelectionListener(new ExportCurrentSelectionListener(this));
		this.importItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.importItem.setText(new String(new char[]{}) + "Import" + new String(new char[]{}));
		} else {
			this.importItem.setText("Import");
		}
		this.importItem.setImage(this.importImage);
		this.importItem.addSelectionListener(new ImportSelectionListener(this));
		this.usersItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.usersItem.setText(new String(new char[]{}) + "Users" + new String(new char[]{}));
		} else {
			this.usersItem.setText("Users");
		}
		this.usersItem.setImage(this.usersImage);
		this.usersItem.setEnabled(false);
		this.usersItem.addSelectionListener(new ManageUsersSelectionListener(this));
		this.rolesItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.rolesItem.setText(new String(new char[]{}) + "Roles" + new String(new char[]{}));
		} else {
			this.rolesItem.setText("Roles");
		}
		this.rolesItem.setImage(this.rolesImage);
		this.rolesItem.setEnabled(false);
		this.rolesItem.addSelectionListener(new ManageRolesSelectionListener(this));
		// When schema support is off, schemaItem is never created and stays null.
		// applyToolbarState still passes it to the DisplayMetrics enablement helper, so any new
		// use of the field must allow null.
		if (DriverSettings.getInstance().isSchemaEnabled()) {
			this.schemaItem = new ToolItem(toolBar, SWT.PUSH);
			if (OsUtil.isWindows()) {
				this.schemaItem.setText(new String(new char[]{}) + "Schema" + new String(new char[]{}));
			} else {
				this.schemaItem.setText("Schema");
			}
			this.schemaItem.setImage(this.schemaImage);
			this.schemaItem.setEnabled(false);
			this.schemaItem.addSelectionListener(new EditActionListener(this));
		}
		this.compareItem = new ToolItem(toolBar, SWT.PUSH);
		if (OsUtil.isWindows()) {
			this.compareItem.setText(new String(new char[]{}) + "Compare" + new String(new char[]{}));
		} else {
			this.compareItem.setText("Compare");
		}
		this.compareItem.setImage(this.compareImage);
		this.compareItem.setToolTipText("Compare and synchronize collections");
		this.compareItem.addSelectionListener(new CloseActionListener2(this));
		// A separator with a fixed width of 24 pixels that carries a disabled, zero-size empty
		// label as its control. It only adds a gap before the Feedback item.
		ToolItem graphItem = new ToolItem(toolBar, SWT.SEPARATOR);
		graphItem.setWidth(24);
		Label emptyLabel = new Label(toolBar, SWT.NONE);
		emptyLabel.setEnabled(false);
		emptyLabel.setSize(0, 0);
		graphItem.setControl(emptyLabel);
		ToolItem feedbackItem = new ToolItem(toolBar, SWT.PUSH);
		feedbackItem.setImage(this.feedbackImage);
		feedbackItem.setText("Feedback");
		feedbackItem.addSelectionListener(new FeedbackLinkListener(this));
		// Horizontal split. bottomContainer becomes the left pane and tabFolder the right pane,
		// because SashForm panes follow creation order.
		SplitPane split = new SplitPane(this.shell, SWT.NONE);
		this.bottomContainer = new Composite(split, SWT.NONE);
		this.bottomContainer.setLayout(GridLayoutBuilder.newBuilderWithMargins().
				setMarginSize(0, 0).
				setMargins(0, 0, 0, 0).
				setSpacing(0, 0).create());
		// Inside the left pane, a vertical split that grabs all space except the row of
		// operationsBar, which createOperationsBar adds below it.
		this.sash = new SplitPane(this.bottomContainer, SWT.VERTICAL);
		this.sash.setLayoutData(GridDataBuilder.newBuilder().
				setAlignment(SWT.FILL, SWT.FILL).
				setGrab(true, true).
				create());
		// Creation order sets the panes. The tree is the top pane and the operations container
		// made in createOperationsPanel is the bottom one, matching the 70/30 weights.
		this.treePanel = new ExplorerView(this.sash, this);
		// The operations panel must exist before the bar, and the bar before showOperations, which
		// reads operationsBar's layout data. The count listener also writes operationsLabel, which
		// exists only once createOperationsBar has run.
		createOperationsPanel(this.bottomContainer, this.sash);
		createOperationsBar(this.bottomContainer, this.sash);
		// At startup the tree takes the whole left pane, and only the compact bar is shown.
		showOperations();
		// These weights apply whenever the sash is not maximized, for example after
		// hideOperations.
		this.sash.setWeights(new int[]{70, 30});
		// The callback runs for each container the section creates with its own shell and menu
		// bar. It builds a MainMenu there and registers it, so getMenuFor also resolves those
		// shells.
		this.tabFolder = new CollapsibleSection(this, split, true, (Consumer<ComponentContainer>) container -> {
			MainMenu containerMenu = new MainMenu(this, container.getMenuBar());
			containerMenu.create();
			this.menusByShell.put(container.getShell(), containerMenu);
		});
		this.mainMenu.attachTabs(this.tabFolder);
		// Every tab selection in the main tab host recomputes the menu and toolbar state.
		this.tabFolder.getContainer().addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateMenuState(this.tabFolder)));
		split.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).
				setIndent(0, 0).
				setSpan(1, 1).
				setGrab(true, true).
				create());
		// With weights 2 and 5 the left pane gets 2/7 of the width, about 29 percent.
		split.setWeights(new int[]{2, 5});
		DisplayMetrics.registerSashIds(this.shell, "AppWindow.lhs_rhs_sash.", split);
		// Must be assigned here because startLicenseTimer, which runs after this method, reads it.
		this.legacyLicense = new LegacyLicenseShell(this.shell, SWT.NONE);
		updateTitle();
		// The title is rebuilt whenever the license notifier fires, so a license change shows
		// without a restart.
		AppUtils.getLicenseNotifier().addObserver((observable, o) -> updateTitle());
		// ImageDisposeListener receives this window and is called when the shell is disposed.
		this.shell.addDisposeListener(new ImageDisposeListener(this));
	}

	private void updateTitle() {
		// The title is rebuilt from scratch on each call. With an application name App, a trial
		// license gives "App for MongoDB - TRIAL LICENSE". A non-hidden license appends " - " and
		// its settings title, and a hidden license leaves "App for MongoDB".
		Licensable license = AppUtils.getLicense();
		this.shell.setText(AppUtils.getName() + " for MongoDB");
		if (license.isTrial()) {
			this.shell.setText(this.shell.getText() + " - TRIAL LICENSE");
		} else if (!license.isHidden()) {
			this.shell.setText(this.shell.getText() + " - " + license.getSettings().getTitle());
		}
	}

	private void createOperationsPanel(final Composite composite, SplitPane split) {
		// The container is the second child of the vertical split, so it becomes the bottom pane.
		// The composite parameter is not used.
		Composite operationsContainer = new Composite(split, SWT.BORDER);
		operationsContainer.setLayout(GridLayoutBuilder.newBuilder().
				setNumColumns(1).setEqualWidth(false).
				setSpacing(5, 0).setMarginSize(0, 0).setMargins(0, 0, 0, 0).
				create());
		// Header row with three columns: a label that grabs the spare width, then the clear button
		// and the hide button.
		Composite header = new Composite(operationsContainer, SWT.NONE);
		header.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).
				create());
		header.setLayout(GridLayoutBuilder.newBuilder().setNumColumns(3).
				setEqualWidth(false).
				setMarginSize(3, 1).
				setMargins(0, 0, 1, 2).create());
		Label label = new Label(header, SWT.NONE);
		label.setText("Operations");
		label.setBackground(header.getBackground());
		label.setLayoutData(GridDataBuilder.newBuilder().
				setAlignment(SWT.FILL, SWT.CENTER).
				setGrab(true, false).
				create());
		ToolBar clearBar = new ToolBar(header, SWT.FLAT);
		clearBar.setBackground(header.getBackground());
		ToolItem clearItem = new ToolItem(clearBar, SWT.PUSH);
		clearItem.setToolTipText("Clears all finished operations");
		clearItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/draw_eraser.png"));
		clearItem.addSelectionListener(new ClearSelectionListener(this));
		ToolBar hideBar = new ToolBar(header, SWT.FLAT);
		hideBar.setBackground(header.getBackground());
		ToolItem hideItem = new ToolItem(hideBar, SWT.PUSH);
		hideItem.setData("@@_3T_COMPONENT_ID_@@", "BACKGROUND_OPERATIONS_HIDE_BUTTON");
		hideItem.setToolTipText("Minimizes the operations pane");
		hideItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/small_arrow_down.png"));
		hideItem.addSelectionListener(new RefreshListener2(this));
		// Each operation handed to this consumer has its source object forwarded to
		// connectionService.handleOperation, so connectionService must be set before operations
		// report back.
		this.operations = new OperationsManager((Consumer<ParentOperation>) op -> this.connectionService.handleOperation(op.getSourceObject()));
		// Runs whenever the number of operations changes. With 3 active operations it shows
		// "Operations (3 in progress...)", and with 0 it shows "Operations". It returns early once
		// the label is disposed, since setting text on a disposed SWT label throws.
		this.operations.onCountChanged(() -> {
			int count = this.operations.getActiveCount();
			if (this.operationsLabel.isDisposed()) {
				return;
			}
			if (count > 0) {
				this.operationsLabel.setText(String.format("Operations (%d in progress...)", count));
			} else {
				this.operationsLabel.setText("Operations");
			}
		});
		// The view is given the manager in its constructor and is then attached to the manager, so
		// the two are linked in both directions.
		this.operationsView = new OperationsPanel(operationsContainer, this.operations);
		this.operationsView.setLayoutData(GridDataBuilder.newBuilder().
				setAlignment(SWT.FILL, SWT.FILL).
				setGrab(true, true).
				create());
		this.operations.attachView(this.operationsView);
	}

	public void showOperations() {
		// Maximizing the tree hides the operations panel pane, and the bar gets spacing equal to
		// the sash width and its natural height. Many long-running actions call hideOperations
		// right after starting work, which brings the full panel into view.
		this.sash.setMaximizedControl(this.treePanel.getTree());
		((GridLayout) this.bottomContainer.getLayout()).verticalSpacing = this.sash.getSashWidth();
		((GridData) this.operationsBar.getLayoutData()).heightHint = SWT.DEFAULT;
		this.operationsBar.setVisible(true);
		// layout(true, true) re-lays out all descendants so the changed height hint and spacing
		// take effect at once.
		this.bottomContainer.layout(true, true);
	}

	public void hideOperations() {
		// Clearing the maximized control shows both the tree and the operations panel at the sash
		// weights.
		this.sash.setMaximizedControl(null);
		((GridLayout) this.bottomContainer.getLayout()).verticalSpacing = 0;
		((GridData) this.operationsBar.getLayoutData()).heightHint = 0;
		// The zero height hint and zero spacing, together with hiding the bar, keep it from
		// leaving a gap under the sash.
		this.operationsBar.setVisible(false);
		this.bottomContainer.layout(true, true);
	}

	private void createOperationsBar(final Composite composite, SplitPane split) {
		// The bar sits in bottomContainer under the sash. It starts with height hint 0 and hidden,
		// and showOperations gives it its natural height.
		this.operationsBar = new Composite(composite, SWT.BORDER);
		this.operationsBar.setLayoutData(GridDataBuilder.newBuilder().
				setAlignment(SWT.FILL, SWT.CENTER).
				setHint(SWT.DEFAULT, 0).
				setGrab(true, false).
				create());
		this.operationsBar.setLayout(GridLayoutBuilder.newBuilder().
				setNumColumns(3).
				setEqualWidth(false).
				setSpacing(5, 0).
				setMarginSize(3, 1).setMargins(0, 0, 1, 0).
				create());
		this.operationsLabel = new Label(this.operationsBar, SWT.NONE);
		this.operationsLabel.setText("Operations");
		this.operationsLabel.setBackground(this.operationsBar.getBackground());
		this.operationsLabel.setLayoutData(GridDataBuilder.newBuilder().
				setAlignment(SWT.FILL, SWT.CENTER).
				setGrab(true, false).
				create());
		ToolBar clearBar = new ToolBar(this.operationsBar, SWT.FLAT);
		clearBar.setBackground(this.operationsBar.getBackground());
		ToolItem clearItem = new ToolItem(clearBar, SWT.PUSH);
		clearItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/draw_eraser.png"));
		clearItem.setToolTipText("Clears all finished operations");
		// The clear toolbar is hidden here. Because no GridData.exclude is set, it still occupies
		// the middle grid column.
		clearBar.setVisible(false);
		ToolBar showBar = new ToolBar(this.operationsBar, SWT.FLAT);
		showBar.setBackground(this.operationsBar.getBackground());
		ToolItem showItem = new ToolItem(showBar, SWT.PUSH);
		showItem.setData("@@_3T_COMPONENT_ID_@@", "BACKGROUND_OPERATIONS_SHOW_BUTTON");
		showItem.setToolTipText("Show all operations");
		showItem.setImage(ImageLoader.getImage("/t3/utils/fc/16x16/small_arrow_up.png"));
		showItem.addSelectionListener(new HideBarListener(this, split, composite));
		this.operationsBar.setVisible(false);
	}

	private void updateMenuState(TabHost tabHost) {
		// Bails out for a null or disposed host, and for a host whose shell is null or disposed,
		// because the state is applied per shell.
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		Shell tabShell = tabHost.getShell();
		if (DisplayMetrics.isNullOrDisposed(tabShell)) {
			return;
		}
		// The finders run in a fixed order and the first non-null result decides the state.
		// Elsewhere in this class a ViewPanel is used as a QueryEditorPanel, so the view check
		// must stay ahead of the collection check if findTab matches subclasses.
		if (findViewTab(tabHost) != null) {
			setViewState(tabShell);
		} else if (findCollectionTab(tabHost) != null) {
			setCollectionState(tabShell);
		} else if (findBucketTab(tabHost) != null) {
			setFunctionState(tabShell);
		} else if (findCurrentOperations(tabHost) != null) {
			setEmptyState(tabShell);
		} else if (findStats(tabHost) != null) {
			setIntelliShellState(tabShell);
		} else if (findAggregationView(tabHost) != null) {
			setStatsState(tabShell);
		} else if (findIntelliShell(tabHost) != null) {
			setDatabaseState(tabShell);
		} else if (findSql(tabHost) != null) {
			setServerState(tabShell);
		} else if (findIndex(tabHost) != null) {
			setImportState(tabShell);
		} else if (findUsers(tabHost) != null) {
			setChartState(tabShell);
		} else if (findRoles(tabHost) != null) {
			setChartState(tabShell);
		} else if (findStoredFunctions(tabHost) != null) {
			setDataState(tabShell);
		} else if (findCompare(tabHost) != null) {
			setOperationState(tabShell);
		} else if (findMapReduce(tabHost) != null) {
			setSchemaState(tabShell);
		} else if (findResults(tabHost) != null) {
			setSqlState(tabShell);
		} else {
			// When no finder matches, only the shell entry is enabled in the menu and, for the
			// main shell, in the toolbar. setMenuItemsFor(false) then disables every close-tab
			// item.
			applyMenuState(getMenuFor(tabShell), new OptionsBuilderA().
					enableIntelliShell());
			if (isMainShell(tabShell)) {
				applyToolbarState(new OptionsBuilderB().enableIntelliShell());
			}
			setMenuItemsFor(tabShell, false);
		}
	}

	/**
	 * Only a ScriptEditor in the active tab reacts. A null host, no active tab or any other
	 * control makes this method and the two save methods below do nothing.
	 */
	public void openScriptFor(TabHost tabHost) {
		if (tabHost == null) {
			return;
		}
		ClosableTab tab = tabHost.getActiveTab();
		if (tab != null) {
			Control control = tab.getControl();
			if (control instanceof ScriptEditor) {
				((ScriptEditor) control).openScript();
			}
		}
	}

	public void saveScriptFor(TabHost tabHost) {
		if (tabHost == null) {
			return;
		}
		ClosableTab tab = tabHost.getActiveTab();
		if (tab != null) {
			Control control = tab.getControl();
			if (control instanceof ScriptEditor) {
				((ScriptEditor) control).saveCurrent();
			}
		}
	}

	public void saveAsScriptFor(TabHost tabHost) {
		if (tabHost == null) {
			return;
		}
		ClosableTab tab = tabHost.getActiveTab();
		if (tab != null) {
			Control control = tab.getControl();
			if (control instanceof ScriptEditor) {
				((ScriptEditor) control).saveAs();
			}
		}
	}

	/**
	 * Maps each OptionsBuilderA flag onto one group of menu items; the stats flag drives three
	 * items and the scripts flag drives another three. The SQL item is not in this set: only
	 * applyToolbarState changes it, and only on the main menu.
	 */
	public void applyMenuState(MainMenu menu, OptionsBuilderA optionsA) {
		if (menu == null) {
			return;
		}
		setAggregateItem(menu, optionsA.aggregateEnabled);
		setIntelliShellItem(menu, optionsA.intelliShellEnabled);
		setMapReduceItem(menu, optionsA.mapReduceEnabled);
		setExportItem(menu, optionsA.exportEnabled);
		setImportItem(menu, optionsA.importEnabled);
		setSchemaItem(menu, optionsA.schemaEnabled);
		setStatsItems(menu, optionsA.statsEnabled);
		setScriptItems(menu, optionsA.scriptsEnabled);
	}

	/**
	 * The helpers below repeat the null check because getMenuFor returns null for a disposed or
	 * unregistered shell, and applyToolbarState passes getMainMenu() directly.
	 */
	private void setAggregateItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.aggregateItem, enabled);
	}

	private void setIntelliShellItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.intelliShellItem, enabled);
	}

	private void setSqlItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.sqlItem, enabled);
	}

	private void setMapReduceItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.mapReduceItem, enabled);
	}

	private void setExportItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.exportItem, enabled);
	}

	private void setImportItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.importItem, enabled);
	}

	/**
	 * One flag controls the collection, database and all-stats items together.
	 */
	private void setStatsItems(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.collectionStatsItem, enabled);
		DisplayMetrics.setEnabledSafe(menu.databaseStatsItem, enabled);
		DisplayMetrics.setEnabledSafe(menu.allStatsItem, enabled);
	}

	private void setScriptItems(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.openScriptItem, enabled);
		DisplayMetrics.setEnabledSafe(menu.saveScriptItem, enabled);
		DisplayMetrics.setEnabledSafe(menu.saveScriptAsItem, enabled);
	}

	/**
	 * Toggles the open, save and save-as script items of the shell's menu, checking each item for
	 * disposal directly. Nothing happens when the shell has no registered menu.
	 */
	public void setIntelliShellEnabled(boolean enabled, Shell shell) {
		MainMenu menu = getMenuFor(shell);
		if (menu == null) {
			return;
		}
		if (!menu.openScriptItem.isDisposed()) {
			menu.openScriptItem.setEnabled(enabled);
		}
		if (!menu.saveScriptItem.isDisposed()) {
			menu.saveScriptItem.setEnabled(enabled);
		}
		if (!menu.saveScriptAsItem.isDisposed()) {
			menu.saveScriptAsItem.setEnabled(enabled);
		}
	}

	private void setSchemaItem(MainMenu menu, boolean enabled) {
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.schemaItem, true);
	}

	/**
	 * Returns null for a null or disposed shell before the lookup, and also for a shell that was
	 * never registered in menusByShell.
	 */
	private MainMenu getMenuFor(Shell shell) {
		if (DisplayMetrics.isNullOrDisposed(shell)) {
			return null;
		}
		return (MainMenu) this.menusByShell.get(shell);
	}

	/**
	 * Updates the title of every open collection tab; when {@code global} is set, also refreshes the
	 * connection view and reloads the open collections.
	 */
	public void refreshViews(boolean global) {
		// With global set, the connection view is refreshed if the service exists, and every open
		// QueryEditorPanel re-runs its refresh. In every case, the title of each QueryEditorPanel
		// in every live host is then updated.
		if (global) {
			if (this.connectionService != null) {
				this.connectionService.refreshView();
			}
			refreshOpenCollections();
		}
		// Null and disposed hosts are skipped. TabHost.all() is a raw collection that is cast to
		// TabHost elements.
		for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
			if (tabHost == null || tabHost.isDisposed()) continue;
			for (ClosableTab tab : tabHost.getTabs()) {
				Control control = tab.getControl();
				if (!(control instanceof QueryEditorPanel)) continue;
				((QueryEditorPanel) control).updateTitle();
			}
		}
	}

	public void showLicenseDialog(Shell shell, ToolKind tool) {
		// The user type passed to the license dialog comes from LicenseCheck.withDefaults():
		// commercial use selects CommercialLicenseUser, otherwise NonCommercialLicenseUser. The
		// callback's Boolean is unboxed into refreshViews, so true also refreshes connections and
		// open collections.
		LicenseCheck lc = new LicenseCheck().withDefaults();
		LicenseManager.showLicense(shell, tool, lc.isCommercialUse() ? LicenseUserType.CommercialLicenseUser :
				LicenseUserType.NonCommercialLicenseUser, (Consumer<Boolean>) change -> refreshViews((boolean) change));
	}

	/**
	 * Tree focus wins over the selected tab. Otherwise an Exportable control exports itself, and
	 * when runExport returns true the full operations panel is shown; any other control gets an
	 * error dialog.
	 */
	final void exportCurrent() {
		Control control = this.tabFolder.getSelectedControl();
		if (this.treePanel.hasFocus()) {
			this.treePanel.export();
		} else if (control instanceof Exportable) {
			if (((Exportable) control).runExport()) {
				hideOperations();
			}
		} else {
			Dialogs.openError(getShell(), "Export", "What you are currently viewing is not exportable");
		}
	}

	void importCurrent(TabHost tabHost) {
		// Tree focus wins. Otherwise only a tab whose class is exactly QueryEditorPanel qualifies,
		// so subtypes such as view tabs are excluded, and isBlocked returning true stops the
		// import. If neither applies, nothing happens.
		QueryEditorPanel panel = findCollectionTab(tabHost);
		if (this.treePanel.hasFocus()) {
			this.treePanel.importData();
		} else if (panel != null && panel.getClass().equals(QueryEditorPanel.class)) {
			if (panel.isBlocked("document import")) {
				return;
			}
			importIntoCollection(panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName());
		}
	}

	/**
	 * The close-tab item follows enabled directly. Close others, left, right and all need enabled
	 * and more than one item in the host's folder. For example, with enabled true and 1 tab those
	 * four are disabled; with 3 tabs all five are enabled.
	 */
	private void setMenuItemsFor(Shell shell, boolean enabled) {
		MainMenu menu = getMenuFor(shell);
		if (menu == null) {
			return;
		}
		DisplayMetrics.setEnabledSafe(menu.closeTabItem, enabled);
		boolean tabsEnabled = enabled;
		// A shell without a TabHost, or with a disposed folder, disables the four multi-tab items.
		TabHost tabHost = TabHost.findByShell(shell);
		boolean moveEnabled;
		if (tabHost == null) {
			moveEnabled = false;
		} else {
			ComponentContainer folder = tabHost.getContainer();
			if (DisplayMetrics.isNullOrDisposed(folder)) {
				moveEnabled = false;
			} else {
				moveEnabled = tabsEnabled && folder.getItemCount() > 1;
			}
		}
		DisplayMetrics.setEnabledSafe(menu.closeOtherTabsItem, moveEnabled);
		DisplayMetrics.setEnabledSafe(menu.closeTabsLeftItem, moveEnabled);
		DisplayMetrics.setEnabledSafe(menu.closeTabsRightItem, moveEnabled);
		DisplayMetrics.setEnabledSafe(menu.closeAllTabsItem, moveEnabled);
	}

	/**
	 * Each toolbar item takes its flag from options. The shell, SQL, aggregate and map-reduce
	 * flags are also copied to the main menu, whichever shell asked. Export, import, users, roles,
	 * schema and compare affect only the toolbar.
	 */
	public void applyToolbarState(OptionsBuilderB options) {
		DisplayMetrics.setEnabledSafe(this.connectItem, options.connectEnabled);
		DisplayMetrics.setEnabledSafe(this.intelliShellItem, options.intelliShellEnabled);
		setIntelliShellItem(getMainMenu(), options.intelliShellEnabled);
		DisplayMetrics.setEnabledSafe(this.sqlItem, options.sqlEnabled);
		setSqlItem(getMainMenu(), options.sqlEnabled);
		DisplayMetrics.setEnabledSafe(this.aggregateItem, options.aggregateEnabled);
		setAggregateItem(getMainMenu(), options.aggregateEnabled);
		DisplayMetrics.setEnabledSafe(this.mapReduceItem, options.mapReduceEnabled);
		setMapReduceItem(getMainMenu(), options.mapReduceEnabled);
		DisplayMetrics.setEnabledSafe(this.exportItem, options.exportEnabled);
		DisplayMetrics.setEnabledSafe(this.importItem, options.importEnabled);
		DisplayMetrics.setEnabledSafe(this.usersItem, options.usersEnabled);
		DisplayMetrics.setEnabledSafe(this.rolesItem, options.rolesEnabled);
		DisplayMetrics.setEnabledSafe(this.schemaItem, options.schemaEnabled);
		DisplayMetrics.setEnabledSafe(this.compareItem, options.compareEnabled);
	}

	MainMenu getMainMenu() {
		return this.mainMenu;
	}

	void showConfig(Shell shell) {
		new ConfigDialog(shell, AppUtils.getSettings().getWindowConfig()).open();
	}

	/**
	 * Identity comparison. Container shells created by the tab section never count as main, so
	 * their state changes leave the toolbar untouched.
	 */
	public boolean isMainShell(Shell shell) {
		return shell == getShell();
	}

	/**
	 * All set...State methods follow one pattern: enable a menu item set in the shell's menu,
	 * enable a toolbar set only for the main shell, then enable the close-tab items. A collection
	 * tab gets the full menu set, and the toolbar enables shell, aggregate, map-reduce, export and
	 * import.
	 */
	public void setCollectionState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableAggregate().
				enableIntelliShell().
				enableMapReduce().
				enableExport().
				enableImport().
				enableStats().
				enableSchema());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell().enableAggregate().enableMapReduce().enableExport().enableImport());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Like the collection state but without map-reduce. The toolbar enables shell, aggregate and
	 * export, but not import.
	 */
	public void setViewState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableAggregate().
				enableIntelliShell().
				enableExport().
				enableImport().
				enableStats().
				enableSchema());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell().enableAggregate().enableExport());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Adds the script items to the menu; the toolbar enables the shell item and export.
	 */
	public void setStatsState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().enableIntelliShell().enableScripts().
				enableStats());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell().enableExport());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Menu gets the shell and script items; toolbar gets the shell item and export.
	 */
	public void setDatabaseState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableScripts());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell().enableExport());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * The toolbar enables SQL and export and leaves the shell item off. applyMenuState reads no
	 * SQL flag, so in the menu only the script items are turned on.
	 */
	public void setServerState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableSql().
				enableScripts());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableSql().enableExport());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Only the shell item is enabled, in both menu and toolbar. setOperationState,
	 * setConnectionState, setSqlState and setImportState below apply the same sets.
	 */
	public void setDataState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().enableIntelliShell());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	public void setOperationState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().enableIntelliShell());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	public void setConnectionState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().enableIntelliShell());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Applies the same sets as setDatabaseState.
	 */
	public void setSchemaState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableScripts());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell().enableExport());
		}
		setMenuItemsFor(shell, true);
	}

	public void setSqlState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Menu gets the shell and stats items; toolbar gets the shell item only. setIntelliShellState
	 * and setChartState below apply the same sets.
	 */
	public void setFunctionState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableStats());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	public void setIntelliShellState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableStats());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * The toolbar builder enables nothing, so each toolbar item takes the builder's default flags.
	 * The menu still enables the shell and stats items.
	 */
	public void setEmptyState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableStats());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB());
		}
		setMenuItemsFor(shell, true);
	}

	public void setImportState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	public void setChartState(Shell shell) {
		applyMenuState(getMenuFor(shell), new OptionsBuilderA().
				enableIntelliShell().
				enableStats());
		if (isMainShell(shell)) {
			applyToolbarState(new OptionsBuilderB().enableIntelliShell());
		}
		setMenuItemsFor(shell, true);
	}

	/**
	 * Tree focus, or no collection tab in the host, sends the action to the tree's selection.
	 * Otherwise the collection tab's connection, database and collection open an aggregation tab
	 * in the same host.
	 */
	void aggregateCurrent(TabHost tabHost) {
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		QueryEditorPanel panel = findCollectionTab(tabHost);
		if (this.treePanel.hasFocus()) {
			this.treePanel.aggregateSelected();
		} else if (panel == null) {
			this.treePanel.aggregateSelected();
		} else {
			aggregateCollection(tabHost, panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName());
		}
	}

	/**
	 * A connection with no known server version asks for one first, and cancelling aborts. The
	 * chosen version is stored on the connection, so later calls skip the prompt.
	 */
	void aggregateCollection(TabHost tabHost, ServerConnection serverConnection, String db, String collection) {
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(tabHost.getShell(), serverConnection, "Aggregation Screen")) {
				return;
			}
		}
		ConnectionEventBus.INSTANCE.logAggregate();
		openAggregationTab(tabHost, db, collection, serverConnection);
	}

	/**
	 * Uses the same version gate under the "Create View" label. The panel is made before its tab,
	 * attached to it, then set as the tab's control; the tab goes to index 0 of the main host with
	 * the title "View on: " plus the collection.
	 */
	void openCollectionAggregation(ServerConnection serverConnection, String db, String collection) {
		if (this.tabFolder == null || this.tabFolder.isDisposed()) {
			return;
		}
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(this.tabFolder.getShell(), serverConnection, "Create View")) {
				return;
			}
		}
		ConnectionEventBus.INSTANCE.logCreateView();
		ComponentContainer folder = this.tabFolder.getContainer();
		AggregationPanel panel = AggregationPanel.ofCollection(folder,
				0,
				serverConnection,
				db,
				collection,
				this);
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("View on: " + collection);
		panel.attachTab(tab);
		tab.setControl(panel);
		this.tabFolder.showTab(tab);
	}

	void openViewNode(SourceDescriptor view) {
		openViewAggregation(view.getServerConnection(), view.getDatabaseName(), view.getViewInfo());
	}

	/**
	 * Same steps as above for an existing view, titled "View: " plus its name. onNodeRenamed
	 * rebuilds that same prefix when a view is renamed.
	 */
	void openViewAggregation(ServerConnection serverConnection, String db, ViewInfo view) {
		if (this.tabFolder == null || this.tabFolder.isDisposed()) {
			return;
		}
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(this.tabFolder.getShell(), serverConnection, "Create View")) {
				return;
			}
		}
		ConnectionEventBus.INSTANCE.logViewTab();
		ComponentContainer folder = this.tabFolder.getContainer();
		AggregationPanel panel = AggregationPanel.ofView(folder,
				0,
				serverConnection,
				db,
				view,
				this);
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("View: " + view.name);
		panel.attachTab(tab);
		tab.setControl(panel);
		this.tabFolder.showTab(tab);
	}

	/**
	 * Linear scan of every QueryEditorPanel in every live host. It returns the first panel whose
	 * connection id, database and collection all match, as a Pair of tab and panel. A panel
	 * without a connection has a null id and never matches, because a null serverId returns early.
	 */
	private Pair findOpenCollection(ServerConnection serverConnection, String db, String collection) {
		if (this.shell.isDisposed()) {
			return null;
		}
		UUID serverId = serverConnection.getConnectionInfo().getId();
		if (serverId == null) {
			return null;
		}
		for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
			if (tabHost == null || tabHost.isDisposed()) continue;
			for (ClosableTab tab : tabHost.getTabs()) {
				Control control = tab.getControl();
				if (!(control instanceof QueryEditorPanel)) continue;
				QueryEditorPanel panel = (QueryEditorPanel) control;
				UUID existingId = null;
				if (panel.getServerConnection() != null) {
					existingId = panel.getServerConnection().getConnectionInfo().getId();
				}
				if (!Objects.equals(existingId, serverId) || !Objects.equals(db, panel.getDatabase()) || !Objects.equals(collection, panel.getCollectionName())) continue;
				return new Pair(tab, panel);
			}
		}
		return null;
	}

	/**
	 * When settings say not to open a new tab each time, an existing tab for the same namespace is
	 * selected in its own folder, its shell is activated, and it is returned without re-running
	 * its query. Otherwise a new tab runs the first page: a page size of 50 gives runQuery(50, 0).
	 */
	QueryEditorPanel openCollectionTab(ServerConnection serverConnection, String db, String collection) {
		ConnectionEventBus.INSTANCE.logOpenCollection();
		if (!DriverSettings.getInstance().isOpenInNewTab()) {
			Pair pair = findOpenCollection(serverConnection, db, collection);
			if (pair != null) {
				((ClosableTab) pair.getFirst()).getTabFolder().setSelection((CTabItem) pair.getFirst());
				DisplayMetrics.activateShell(((QueryEditorPanel) pair.getSecond()).getShell());
				return (QueryEditorPanel) pair.getSecond();
			}
		}
		QueryEditorPanel result = openCollection(db, collection, serverConnection);
		result.runQuery(DriverSettings.getInstance().getPageSize(), 0);
		return result;
	}

	/**
	 * Always targets the main tab host.
	 */
	QueryEditorPanel openViewTab(ServerConnection serverConnection, String db, ViewInfo view) {
		return openViewIn(this.tabFolder, serverConnection, db, view);
	}

	/**
	 * Same reuse rule as openCollectionTab, keyed on the view name, but a reused tab is refreshed.
	 * New tabs go into the given host, not necessarily the main one.
	 */
	QueryEditorPanel openViewIn(TabHost tabHost, ServerConnection serverConnection, String db, ViewInfo view) {
		ConnectionEventBus.INSTANCE.logOpenView();
		if (!DriverSettings.getInstance().isOpenInNewTab()) {
			Pair pair = findOpenCollection(serverConnection, db, view.name);
			if (pair != null) {
				((ClosableTab) pair.getFirst()).getTabFolder().setSelection((CTabItem) pair.getFirst());
				DisplayMetrics.activateShell(((QueryEditorPanel) pair.getSecond()).getShell());
				((QueryEditorPanel) pair.getSecond()).refresh();
				return (QueryEditorPanel) pair.getSecond();
			}
		}
		QueryEditorPanel result = createViewTab(tabHost, db, view, serverConnection);
		result.runQuery(DriverSettings.getInstance().getPageSize(), 0);
		return result;
	}

	QueryEditorPanel openDocumentTab(ServerConnection serverConnection, Object selection, String db, String collection) {
		ConnectionEventBus.INSTANCE.logOpenDocument();
		QueryEditorPanel result = openCollection(db, collection, serverConnection);
		// The query is the text the type registry returns for the selection followed by a closing
		// brace. runQuery(1, 0) then fetches a single document with no skip.
		String query = "" + this.connectionService.getTransferService().getTypeRegistry().lookup(selection).text + "}";

		result.setQueryText(query);
		result.runQuery(1, 0);
		return result;
	}

	/**
	 * A CollectionNode opens an empty form for a new index, and an IndexNode opens its existing
	 * index. Any other data, or a special collection, returns null.
	 */
	IndexPanel openIndexTab(Object data) {
		CollectionNode collection;
		String indexName;
		boolean newIndex;
		if (data instanceof CollectionNode) {
			collection = (CollectionNode) data;
			indexName = "";
			newIndex = true;
		} else {
			if (!(data instanceof IndexNode)) {
				return null;
			}
			IndexNode index = (IndexNode) data;
			collection = index.getCollectionNode();
			indexName = index.getName();
			newIndex = false;
		}
		if (collection.isSpecial()) {
			return null;
		}
		String databaseName = collection.getDatabaseName();
		String name = collection.getName();
		ServerConnection serverConnection = collection.getServerConnection();
		// The server-version gate runs before the tab is created, so cancelling leaves no empty
		// tab behind.
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(getShell(), serverConnection, "Index Management")) {
				return null;
			}
		}
		ConnectionEventBus.INSTANCE.logIndex();
		ComponentContainer folder = this.tabFolder.getContainer();
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		if (newIndex) {
			tab.setText("Add Index");
		} else {
			tab.setText(indexName);
		}
		setTabTooltip(tab, NodeKind.INDEX, databaseName, name);
		IndexPanel panel = new IndexPanel(folder, this, newIndex, serverConnection);
		// A new index gets an empty name as its target.
		panel.setTarget(databaseName, name, newIndex ? "" : indexName);
		if (!newIndex) {
			// The existing index arrives asynchronously and is set on the panel in the callback.
			// The callback returns null only because Function needs a result.
			this.connectionService.loadIndex(serverConnection, collection.getDatabaseName(), collection.getName(), indexName, (Function<IndexInfo, Object>) index -> {
				panel.setIndex(index);
				return null;
			});
		}
		// Field names are loaded for the panel from the collection, passing the configured page
		// size, whether the index is new or existing.
		this.connectionService.getTaskService().loadFieldNames(serverConnection, collection.getDatabaseName(), collection.getName(), DriverSettings.getInstance().getPageSize(), panel);
		tab.setControl(panel);
		this.tabFolder.showTab(tab);
		return panel;
	}

	/**
	 * Uses only the first selected item; an empty selection returns null.
	 */
	IndexPanel addIndex() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		return openIndexTab(selection[0].getData());
	}

	/**
	 * Reads the collection's validator asynchronously and opens the editor dialog only inside the
	 * callback. A save starts only when the dialog returns 0 (OK), and its result is reported in a
	 * second callback.
	 */
	void validateCollection() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		if (!(data instanceof CollectionNode)) {
			return;
		}
		CollectionNode collection = (CollectionNode) data;
		if (collection.isSpecial()) {
			return;
		}
		String db = collection.getDatabaseName();
		String coll = collection.getName();
		ServerConnection serverConnection = collection.getServerConnection();
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(getShell(), serverConnection, "Validator")) {
				return;
			}
		}
		// The shell is captured once, so both callbacks check and use the same window; a disposed
		// shell stops the first callback.
		Shell shell = getShell();
		this.connectionService.loadValidator(serverConnection, db, coll, (Function<ValidationInfo, Object>) info -> {
			if (shell.isDisposed()) {
				return null;
			}
			// A non-empty error message means the read failed, and only the warning is shown.
			if (!Strings.isNullOrEmpty(info.errorMessage)) {
				MessageDialog.openWarning(shell,
						"Validator",
						"Could not read validation information:\n\n" + info.errorMessage);
				return null;
			}
			ValidatorDialog dialog = new ValidatorDialog(shell,
					serverConnection,
					db);
			dialog.setTitle(coll);
			dialog.setValidation(info);
			if (dialog.open() != 0) {
				return null;
			}
			this.connectionService.saveValidator(serverConnection, db, coll, dialog.getValidatorText(), (Function<String, Object>) err -> {
				// A null or empty err means the save succeeded, and no message is shown.
				if (!Strings.isNullOrEmpty(err)) {
					MessageDialog.openWarning(shell, "Validator", "Could not add validator:\n\n" + err);
				}
				return null;
			});
			return null;
		});
	}

	/**
	 * Returns false without asking when the shell is null or disposed. On OK (0) the typed version
	 * is stored on the connection and logged, and true lets the caller continue; any other dialog
	 * result returns false.
	 */
	private boolean checkServerVersion(Shell shell, ServerConnection serverConnection, String featureName) {
		if (DisplayMetrics.isNullOrDisposed(shell)) {
			return false;
		}
		ServerVersionDialog dialog = new ServerVersionDialog(shell,
				featureName);
		if (dialog.open() != 0) {
			return false;
		}
		serverConnection.setServerVersion(dialog.getVersion());
		Logger.debug("Server version set to: " + serverConnection.getServerVersion());
		return true;
	}

	/**
	 * Only a DatabaseNode selection works. After the version gate, servers older than 2.4.0 get an
	 * information dialog and null; from 2.6.0 the current users provider is used, and 2.4.x gets
	 * the legacy one. For example, a 2.4.9 server opens with the legacy provider and a 3.0 server
	 * with the current one.
	 */
	UsersPanel manageUsers() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof DatabaseNode)) {
			return null;
		}
		DatabaseNode databaseNode = (DatabaseNode) data;
		ServerConnection serverConnection = databaseNode.getServerNode().getServerConnection();
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(getShell(), serverConnection, "User Management")) {
				return null;
			}
		}
		if (!serverConnection.isServerVersionOrLater(2, 4, 0)) {
			MessageDialog.openInformation(getShell(),
					"User Management",
					"We are very sorry!\n\n" +
							AppUtils.getName() +
							" currently supports user management for MongoDB 2.4 and later.");
			return null;
		}
		ConnectionEventBus.INSTANCE.logUsers();
		ComponentContainer folder = this.tabFolder.getContainer();
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Users: " + databaseNode.getName());
		UserProvider userProvider;
		if (serverConnection.isServerVersionOrLater(2, 6, 0)) {
			userProvider = this.connectionService.getUsersProvider();
		} else {
			userProvider = this.connectionService.getLegacyUsersProvider();
		}
		UsersPanel panel = new UsersPanel(folder,
				this,
				userProvider);
		tab.setControl(panel);
		this.tabFolder.showTab(tab);
		// The panel is loaded and refreshed only after its tab is shown.
		panel.load(serverConnection, databaseNode.getName());
		panel.refresh();
		return panel;
	}

	/**
	 * Runs the same checks as manageUsers plus a rejection of special databases. Here the event is
	 * logged before the version gate, so it is logged even when the user cancels the version
	 * prompt.
	 */
	RolesPanel manageRoles() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof DatabaseNode)) {
			return null;
		}
		DatabaseNode databaseNode = (DatabaseNode) data;
		if (databaseNode.isSpecial()) {
			return null;
		}
		ConnectionEventBus.INSTANCE.logRoles();
		ServerConnection serverConnection = databaseNode.getServerNode().getServerConnection();
		if (!serverConnection.hasServerVersion()) {
			if (!checkServerVersion(getShell(), serverConnection, "Roles Management")) {
				return null;
			}
		}
		if (!serverConnection.isServerVersionOrLater(2, 4, 0)) {
			MessageDialog.openInformation(getShell(),
					"Roles Management",
					"We are very sorry!\n\n" +
							AppUtils.getName() +
							" currently supports roles management for MongoDB 2.4 and later.");
			return null;
		}
		ComponentContainer folder = this.tabFolder.getContainer();
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Roles: " + databaseNode.getName());
		UserProvider userProvider;
		if (serverConnection.isServerVersionOrLater(2, 6, 0)) {
			userProvider = this.connectionService.getUsersProvider();
		} else {
			userProvider = this.connectionService.getLegacyUsersProvider();
		}
		RolesPanel panel = new RolesPanel(folder,
				this,
				serverConnection,
				userProvider);
		tab.setControl(panel);
		this.tabFolder.showTab(tab);
		panel.setDatabase(databaseNode.getName());
		panel.refresh();
		return panel;
	}

	/**
	 * Special collections are skipped. The tab titled "Stats: db.collection" is added before the
	 * panel gets its database and collection, and refresh runs last.
	 */
	StatsPanel showCollectionStats() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof CollectionNode)) {
			return null;
		}
		CollectionNode node = (CollectionNode) data;
		if (node.isSpecial()) {
			return null;
		}
		DatabaseNode databaseNode = node.getDatabaseNode();
		ServerConnection serverConnection = node.getServerConnection();
		ComponentContainer folder = this.tabFolder.getContainer();
		StatsPanel panel = new CollectionStatsPanel(folder,
				this,
				serverConnection);
		addCompositeTab("Stats: " + databaseNode.getName() + "." + node.getName(), panel);
		panel.setDatabase(databaseNode.getName());
		panel.setCollectionName(node.getName());
		panel.refresh();
		return panel;
	}

	/**
	 * The database comes from a DatabaseNode directly, or from the parent database of a FolderNode
	 * or CollectionNode. Special databases are skipped.
	 */
	StatsPanel showDatabaseStats() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		DatabaseNode node;
		if (data instanceof DatabaseNode) {
			node = (DatabaseNode) data;
		} else if (data instanceof FolderNode) {
			node = ((FolderNode) data).getDatabaseNode();
		} else {
			if (!(data instanceof CollectionNode)) {
				return null;
			}
			node = ((CollectionNode) data).getDatabaseNode();
		}
		if (node.isSpecial()) {
			return null;
		}
		ServerConnection serverConnection = node.getServerNode().getServerConnection();
		ComponentContainer folder = this.tabFolder.getContainer();
		StatsPanel panel = new DatabaseStatsPanel(folder,
				this,
				serverConnection);
		addCompositeTab("Stats: " + node.getName(), panel);
		panel.setDatabase(node.getName());
		panel.refresh();
		return panel;
	}

	/**
	 * Only a DatabaseNode that is not special qualifies.
	 */
	StatsPanel showAllStats() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof DatabaseNode)) {
			return null;
		}
		DatabaseNode node = (DatabaseNode) data;
		if (node.isSpecial()) {
			return null;
		}
		ServerConnection serverConnection = node.getServerNode().getServerConnection();
		ComponentContainer folder = this.tabFolder.getContainer();
		StatsPanel panel = new AllStatsPanel(folder, this, serverConnection);
		addCompositeTab("All Stats: " + node.getName(), panel);
		panel.setDatabase(node.getName());
		panel.refresh();
		return panel;
	}

	/**
	 * Uses the given host rather than the main one. A host whose container is null yields null,
	 * but the host itself must not be null.
	 */
	CurrentOperationsPanel openCurrentOperations(TabHost tabHost, ServerConnection serverConnection, String db, String collection) {
		ComponentContainer folder = tabHost.getContainer();
		if (folder == null) {
			return null;
		}
		CurrentOperationsPanel panel = new CurrentOperationsPanel(folder, this, serverConnection, db, collection);
		ClosableTab tab = tabHost.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Current Operations");
		tab.setControl(panel);
		tabHost.showTab(tab);
		panel.refresh();
		return panel;
	}

	/**
	 * Any tree node resolves to its connection, and the panel reads from the "admin" database.
	 */
	StatsPanel showServerInfo() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof NodeBase)) {
			return null;
		}
		NodeBase node = (NodeBase) data;
		ServerConnection serverConnection = node.getServerConnection();
		ComponentContainer folder = this.tabFolder.getContainer();
		StatsPanel panel = new ServerInfoPanel(folder, this, serverConnection);
		addCompositeTab("Server Info", panel);
		panel.setDatabase("admin");
		panel.refresh();
		return panel;
	}

	/**
	 * The connection must pass isAuthorizedForDatabase("clusterMonitor"), otherwise an error
	 * dialog is shown. The charts panel is added without a refresh call.
	 */
	Composite showServerStatusCharts() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof NodeBase)) {
			return null;
		}
		NodeBase node = (NodeBase) data;
		ServerConnection serverConnection = node.getServerConnection();
		if (!serverConnection.isAuthorizedForDatabase("clusterMonitor")) {
			Dialogs.openError(getShell(), "Server Status Charts", "Current user must belong to \"clusterMonitor\" administrative role to access server status charts.");
			return null;
		}
		ComponentContainer folder = this.tabFolder.getContainer();
		ServerStatusChartsPanel panel = new ServerStatusChartsPanel(folder, serverConnection);
		addCompositeTab("Server Status Charts", panel);
		return panel;
	}

	/**
	 * Applies the same check as the charts. The status panel then reads from "admin" and
	 * refreshes.
	 */
	StatsPanel showServerStatus() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		Object data = selection[0].getData();
		if (!(data instanceof NodeBase)) {
			return null;
		}
		NodeBase node = (NodeBase) data;
		ServerConnection serverConnection = node.getServerConnection();
		if (!serverConnection.isAuthorizedForDatabase("clusterMonitor")) {
			Dialogs.openError(getShell(), "Server Status", "Current user must belong to \"clusterMonitor\" administrative role to access server status.");
			return null;
		}
		ComponentContainer folder = this.tabFolder.getContainer();
		StatsPanel panel = new ServerStatusPanel(folder, this, serverConnection);
		addCompositeTab("Server Status", panel);
		panel.setDatabase("admin");
		panel.refresh();
		return panel;
	}

	/**
	 * Only an IndexNode opens a tab; anything else returns null. The tooltip is set on the tab
	 * that addCompositeTab returns.
	 */
	StatsPanel openIndexProperties(Object data) {
		IndexPropertiesPanel panel = null;
		if (data instanceof IndexNode) {
			IndexNode index = (IndexNode) data;
			CollectionNode collection = index.getCollectionNode();
			ComponentContainer folder = this.tabFolder.getContainer();
			panel = new IndexPropertiesPanel(folder,
					this,
					collection.getServerConnection(),
					index.getName());
			ClosableTab newTab = addCompositeTab("Index Properties: " + index.getName(), panel);
			setTabTooltip(newTab,
					NodeKind.INDEX,
					collection.getDatabaseName(),
					collection.getName());
			panel.setDatabase(collection.getDatabaseName());
			panel.setCollectionName(collection.getName());
			panel.refresh();
		}
		return panel;
	}

	StatsPanel showIndexProperties() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return null;
		}
		return openIndexProperties(selection[0].getData());
	}

	/**
	 * Prompts for the first page size, with the configured size as the default. Cancel, text that
	 * is not an integer, or a value of 0 or less return null without opening a tab; "25" sets the
	 * limit to 25 and calls runQuery(25, 0).
	 */
	QueryEditorPanel openCollectionViewPrompt(ServerConnection serverConnection, String db, String collection) {
		InputDialog dialog = new InputDialog(getShell(), "Collection View Page Size",
				"Initial Page Size:",
				"" + DriverSettings.getInstance().getPageSize(),
				new PageCountValidator(this));
		if (dialog.open() != 0) {
			return null;
		}
		int pageCount;
		try {
			pageCount = Integer.parseInt(dialog.getValue());
			if (pageCount <= 0) {
				return null;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
		ConnectionEventBus.INSTANCE.logPageSize();
		QueryEditorPanel result = openCollection(db, collection, serverConnection);
		result.setLimitValue(pageCount);
		result.runQuery(pageCount, 0);
		return result;
	}

	/**
	 * Same prompt rules as openCollectionViewPrompt. The view tab always opens anew in the main
	 * host, without the reuse check of openViewIn.
	 */
	ViewPanel openViewWithPageSize(ServerConnection serverConnection, String db, ViewInfo view) {
		InputDialog dialog = new InputDialog(getShell(), "View Tab Page Size",
				"Initial Page Size:",
				"" + DriverSettings.getInstance().getPageSize(),
				new PageCountInputValidator(this));
		if (dialog.open() != 0) {
			return null;
		}
		int pageCount;
		try {
			pageCount = Integer.parseInt(dialog.getValue());
			if (pageCount <= 0) {
				return null;
			}
		} catch (NumberFormatException ex) {
			return null;
		}
		ConnectionEventBus.INSTANCE.logOpenView();
		ViewPanel result = createViewTab(this.tabFolder, db, view, serverConnection);
		result.setLimitValue(pageCount);
		result.runQuery(pageCount, 0);
		return result;
	}

	/**
	 * The tab exists before the panel learns its database and bucket; open() runs once both are
	 * set.
	 */
	void openBucketBrowser(ServerConnection serverConnection, String db, String bucket) {
		ConnectionEventBus.INSTANCE.logBucket();
		BucketBrowserPanel panel = openBucketTab(db, bucket, serverConnection);
		panel.setDatabase(db);
		panel.setBucketName(bucket);
		panel.open();
	}

	/**
	 * Stops when the selection is empty or contains only system databases, as
	 * DatabaseNode.isEmptyOrSystem decides.
	 */
	void copyDatabases() {
		List databases = this.treePanel.getSelectedDatabases();
		if (DatabaseNode.isEmptyOrSystem(databases)) {
			return;
		}
		this.connectionService.copyItems(databases);
	}

	void copyCollections() {
		// A fresh list is built so that adding the selected views does not change the tree's own
		// collection list.
		List items = new ArrayList<>(this.treePanel.getSelectedCollections());
		items.addAll(this.treePanel.getSelectedViews());
		if (ExplorerView.hasNoItems(items)) {
			return;
		}
		this.connectionService.copyItems(items);
	}

	void deleteCollections() {
		List collections = this.treePanel.getSelectedCollections();
		this.connectionService.deleteItems(collections);
	}

	void dropCollections() {
		List collections = this.treePanel.getSelectedCollections();
		this.connectionService.dropItems(collections);
	}

	void dropViews() {
		List views = this.treePanel.getSelectedViews();
		this.connectionService.dropItems(views);
	}

	/**
	 * Each bucket maps to the .files and .chunks collections its database holds, so bucket "fs"
	 * becomes "fs.files" and "fs.chunks". Either collection is left out when not found, and
	 * buckets whose database is null are skipped.
	 */
	void dropBuckets() {
		List<CollectionNode> collections = new ArrayList<>();
		List<BucketNode> buckets = this.treePanel.getSelectedBuckets();
		for (BucketNode bucket : buckets) {
			DatabaseNode databaseNode = bucket.getDatabaseNode();
			if (databaseNode == null) continue;
			CollectionNode files = databaseNode.findCollection(bucket.getName() + ".files");
			CollectionNode chunks = databaseNode.findCollection(bucket.getName() + ".chunks");
			if (files != null) {
				collections.add(files);
			}
			if (chunks == null) continue;
			collections.add(chunks);
		}
		// An empty selection ends here, after the loop has found nothing.
		if (buckets.size() == 0) {
			return;
		}
		// The confirmation names only the first bucket's server.
		ServerConnection serverConnection = buckets.get(0).getServerConnection();
		if (serverConnection == null) {
			return;
		}
		int dialogResult;
		// A single bucket is named in full as database.bucket; several buckets are given as a
		// count.
		if (buckets.size() == 1) {
			dialogResult = Dialogs.confirm(getShell(),
					"Drop Bucket",
					"Drop bucket\n" +
							buckets.get(0).getDatabaseName() +
							"." + buckets.get(0).getName() +
							"" + serverConnection.describe() +
							" ?" +
							"\n\nThis operation cannot be undone.",
					3,
					"&Drop Bucket",
					"&Cancel",
					false);
		} else {
			dialogResult = Dialogs.confirm(getShell(),
					"Drop Buckets",
					"Drop " +
							buckets.size() +
							" buckets" +
							"\non\n" +
							serverConnection.describe() +
							" ?" +
							"\n\nThis operation cannot be undone.",
					3,
					"&Drop Buckets",
					"&Cancel",
					false);
		}
		// Only result 0, the Drop button, goes on to drop the gathered collections.
		if (dialogResult != 0) {
			return;
		}
		this.connectionService.dropBuckets(collections);
	}

	/**
	 * The first selected item must be a CollectionNode that is not special.
	 */
	void dropSelectedCollection() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		if (!(data instanceof CollectionNode)) {
			return;
		}
		if (((CollectionNode) data).isSpecial()) {
			return;
		}
		this.connectionService.dropCollection((CollectionNode) data);
	}

	/**
	 * The first selected item must be a SourceDescriptor that is not special.
	 */
	void dropViewItem() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		if (!(data instanceof SourceDescriptor)) {
			return;
		}
		if (((SourceDescriptor) data).isSpecial()) {
			return;
		}
		this.connectionService.dropView((SourceDescriptor) data);
	}

	/**
	 * Null nodes or null connections end the method silently. Copying a database onto the same
	 * name on the same connection is refused with an error.
	 */
	void copyDatabaseCollections(final DatabaseNode source, final DatabaseNode target) {
		if (source == null || target == null) {
			return;
		}
		if (source.getServerConnection() == null || target.getServerConnection() == null) {
			return;
		}
		if (source.getName().equals(target.getName()) && source.getServerConnection().isSameConnectionAs(target.getServerConnection())) {
			Dialogs.openError(getShell(), "Copy Collections", "Cannot copy database '" + source.getName() +
					"' onto itself.");
		} else {
			// Source collection names are reloaded first, and a non-empty result string is an
			// error message. Dialogs and tree work are posted with asyncExec, so they run on the
			// UI thread whatever thread calls back.
			source.getServerConnection().loadCollectionNames(source.getName(), (Function<String, Void>) result -> {
				if (getShell().isDisposed()) {
					return null;
				}
				if (!Strings.isNullOrEmpty(result)) {
					getShell().getDisplay().asyncExec(() -> MessageDialog.openError(getShell(),
							"Copy Database",
							"Failed to read source collection names:\n\n" + result));
					return null;
				}
				getShell().getDisplay().asyncExec(() -> {
					// After the source node reloads, all regular collections, the special
					// collections marked copyable, and the source's views go to copyCollectionsTo.
					source.reload();
					this.treePanel.getViewer().refresh(source, true);
					List collections = new ArrayList<>();
					collections.addAll(source.getCollectionNodes());
					for (SpecialCollectionNode special : (List<SpecialCollectionNode>) source.getSpecialCollections()) {
						if (!special.isCopyable()) continue;
						collections.add(special);
					}
					copyCollectionsTo(collections, source.getViewNodes(), target);
				});
				return null;
			});
		}
	}

	/**
	 * Returns false only for a null or special target. True means the target name reload was
	 * requested, not that anything was copied.
	 */
	boolean copyCollectionsTo(List collections, List views, final DatabaseNode target) {
		if (target == null || target.isSpecial()) {
			return false;
		}
		// Copies of the lists are taken so the caller's lists can change after this method
		// returns.
		List copyList = new ArrayList<>();
		List viewList = new ArrayList<>();
		if (collections != null) {
			copyList.addAll(collections);
		}
		if (views != null) {
			viewList.addAll(views);
		}
		// Target names are reloaded first so the clash checks in copyCollectionList see current
		// names.
		target.getServerConnection().loadCollectionNames(target.getName(), (Function<String, Void>) result -> {
			if (getShell().isDisposed()) {
				return null;
			}
			if (!Strings.isNullOrEmpty(result)) {
				getShell().getDisplay().asyncExec(() -> MessageDialog.openError(getShell(),
						"Copy Collections / Views",
						"Failed to read target collection/view names:\n\n" + result));
				return null;
			}
			getShell().getDisplay().asyncExec(() -> {
				target.reload();
				// A failing tree refresh is logged and does not stop the copy.
				try {
					this.treePanel.getViewer().refresh(target, true);
				}
				catch (Throwable t) {
					Logger.error(t);
				}
				copyCollectionList(copyList, target);
				copyViewList(views, target);
			});
			return null;
		});
		return true;
	}

	/**
	 * Copies one collection after a CopyDialog. name starts as the drop target's collection name
	 * and is replaced only when the dialog asks for a new target.
	 */
	public void copyCollection(CollectionNode selected, CollectionNode target) {
		if (selected == null || target == null) {
			return;
		}
		DatabaseNode sourceDatabaseNode = selected.getDatabaseNode();
		ServerConnection sourceServerConnection = sourceDatabaseNode.getServerConnection();
		DatabaseNode targetDatabaseNode = target.getDatabaseNode();
		ServerConnection targetServerConnection = target.getServerConnection();
		String name = target.getName();
		List<String> names = targetServerConnection.getCollectionNames(targetDatabaseNode.getName(), true);
		String suggestedName = "";
		// Suggestion loop: "Copy_of_X", then "Copy(1)_of_X", "Copy(2)_of_X" and so on, stopping at
		// the first name not in the target database. For example, with Copy_of_users and
		// Copy(1)_of_users taken, the suggestion is Copy(2)_of_users.
		for (int index = 0; index < Integer.MAX_VALUE; index++) {
			if (index == 0) {
				suggestedName = "Copy_of_" + selected.getName();
			} else {
				suggestedName = String.format("Copy(%d)_of_%s", index, selected.getName());
			}
			if (names.contains(suggestedName)) continue;
			break;
		}
		// Special collections may only replace. A collection copied onto itself on the same
		// connection may not replace, and anything else uses the default mode.
		CopyMode mode = CopyMode.DEFAULT;
		if (selected instanceof SpecialCollectionNode) {
			mode = CopyMode.REPLACE_ONLY;
		} else if (selected.getDatabaseName().equals(target.getDatabaseName()) &&
				selected.getName().equals(target.getName()) && targetServerConnection.isSameConnectionAs(selected.getServerConnection())) {
			mode = CopyMode.NO_REPLACE;
		}
		CopyDialog dialog = new CopyDialog(getShell(), suggestedName, false, mode);
		dialog.setSources(sourceServerConnection,
				sourceDatabaseNode.getName(),
				selected.getName(),
				targetServerConnection,
				targetDatabaseNode.getName(),
				target.getName());
		if (dialog.open() != 0) {
			return;
		}
		DataModel action = dialog.getAction();
		DuplicateHandling handling = dialog.getHandling();
		boolean copyIndexes = dialog.shouldCopyIndexes();
		// A new target is copied as an append under the new name, with new ids on clashes; replace
		// overwrites existing documents. The boolean passed to copyCollectionData is true only for
		// replace.
		if (action == DataModel.CREATE_NEW_TARGET) {
			name = dialog.getNewName();
			action = DataModel.APPEND;
			handling = DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
		} else if (action == DataModel.REPLACE_TARGET) {
			handling = DuplicateHandling.OVERWRITE_EXISTING;
		}
		// The parent operation groups the copy; the two strings describe the source and target
		// database with each connection's name.
		ParentOperation caller = this.operations.startOperation(null,
				null,
				null,
				null,
				"Copy Collection - ",
				65536,
				String.format("Source DB: %s @ %s", sourceDatabaseNode.getName(), sourceServerConnection.getConnectionInfo().getName()),
				String.format("Target DB: %s @ %s", targetDatabaseNode.getName(), targetServerConnection.getConnectionInfo().getName()));
		// A one-element-array counter lets the lambda change it. [done, total] starts at [0, 1],
		// so the first callback reaches 1 of 1 and completes the parent.
		int[] count = new int[]{0, 1};
		caller.updateProgress(count[0], count[1]);
		// Used as both the success and the failure callback, so a failed copy also counts as done
		// and refreshes the target database in the tree.
		Function<String, Void> whenDone = obj -> {
			count[0] = count[0] + 1;
			if (count[0] >= count[1]) {
				caller.complete();
			} else {
				caller.updateProgress(count[0], count[1]);
			}
			this.treePanel.refreshDatabase(targetDatabaseNode);
			return null;
		};
		ParentOperation o = this.operations.startOperation(caller, null, whenDone, whenDone,
				selected.getName() + "" + name, 2228224);
		int taskId = this.connectionService.getConnectionManager().copyCollectionData(sourceServerConnection, sourceDatabaseNode.getName(), selected.getName(),
				o, targetServerConnection, targetDatabaseNode.getName(), name,
				handling, (action == DataModel.REPLACE_TARGET), this.connectionService.getPreferences(), copyIndexes);
		// The task id is tracked by both the child and the parent before the parent is ended and
		// the full operations panel is shown.
		o.track(taskId);
		caller.track(taskId);
		this.operations.endOperation(caller);
		hideOperations();
	}

	/**
	 * Builds one TargetDescriptor per collection, then starts all copies under one parent. Only a
	 * name clash in the target opens a dialog; other collections keep their name and are appended
	 * with new ids on clashes.
	 */
	private void copyCollectionList(List collections, DatabaseNode target) {
		if (collections == null) {
			return;
		}
		if (target == null) {
			return;
		}
		if (target.getServerConnection() == null) {
			return;
		}
		List<TargetDescriptor> descriptors = new ArrayList<>();
		ServerConnection targetServerConnection = target.getServerConnection();
		List<String> names = targetServerConnection.getCollectionNames(target.getName(), true);
		// Once a dialog's apply-to-all is chosen, its action, handling and index choice are reused
		// for every later clash without another dialog.
		boolean applyToAll = false;
		boolean allCopyIndexes = true;
		DuplicateHandling allHandling = DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
		DataModel allAction = DataModel.APPEND;
		for (int collectionIndex = 0; collectionIndex < collections.size(); ++collectionIndex) {
			CollectionNode selected = (CollectionNode) collections.get(collectionIndex);
			DataModel action = DataModel.APPEND;
			DuplicateHandling handling = DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
			boolean copyIndexes = true;
			String name = selected.getName();
			if (names.contains(selected.getName())) {
				if (!applyToAll) {
					DatabaseNode sourceDatabaseNode = selected.getDatabaseNode();
					ServerConnection sourceServerConnection = sourceDatabaseNode.getServerConnection();
					String suggestedName = "";
					// Uses the same suggestion scheme as copyCollection, but also skips names
					// chosen earlier in this batch, so two clashing sources never get the same new
					// name.
					for (int sequence = 0; sequence < Integer.MAX_VALUE; ++sequence) {
						if (sequence == 0) {
							suggestedName = "Copy_of_" + selected.getName();
						} else {
							suggestedName = String.format("Copy(%d)_of_%s", sequence, selected.getName());
						}
						boolean exists = names.contains(suggestedName);
						boolean taken = false;
						for (TargetDescriptor prev : descriptors) {
							if (!suggestedName.equals(prev.targetName)) continue;
							taken = true;
							break;
						}
						if (exists || taken) continue;
						break;
					}
					CopyMode mode = CopyMode.DEFAULT;
					if (selected instanceof SpecialCollectionNode) {
						mode = CopyMode.REPLACE_ONLY;
					} else if (selected.getDatabaseName().equals(target.getName()) && targetServerConnection.isSameConnectionAs(selected.getServerConnection())) {
						mode = CopyMode.CREATE_DIFFERENT;
					}
					// The third argument is true for every collection except the last one.
					CopyDialog dialog = new CopyDialog(getShell(), suggestedName, collectionIndex < collections.size() - 1, mode);
					dialog.setSources(sourceServerConnection,
							sourceDatabaseNode.getName(),
							selected.getName(),
							targetServerConnection,
							target.getName(),
							selected.getName());
					// A single collection copied within its own database starts with "create new
					// target" preselected.
					if (collections.size() == 1 && sourceDatabaseNode == target) {
						dialog.setAction(DataModel.CREATE_NEW_TARGET);
					}
					// Cancelling any dialog ends the whole batch; no copy has started at that
					// point.
					if (dialog.open() != 0) {
						return;
					}
					action = dialog.getAction();
					handling = dialog.getHandling();
					copyIndexes = dialog.shouldCopyIndexes();
					if (action == DataModel.CREATE_NEW_TARGET) {
						name = dialog.getNewName();
						action = DataModel.APPEND;
						handling = DuplicateHandling.INSERT_WITH_NEW_ID_ON_CLASH;
					} else if (action == DataModel.REPLACE_TARGET) {
						handling = DuplicateHandling.OVERWRITE_EXISTING;
					}
					if (dialog.shouldApplyToAll()) {
						applyToAll = true;
						allAction = action;
						allHandling = handling;
						allCopyIndexes = copyIndexes;
					}
				} else {
					action = allAction;
					handling = allHandling;
					copyIndexes = allCopyIndexes;
				}
			}
			descriptors.add(new TargetDescriptor(selected, action, handling, name, copyIndexes));
		}
		if (descriptors.size() == 0) {
			return;
		}
		// All copies use the first descriptor's source database and connection.
		DatabaseNode sourceDatabaseNode = descriptors.get(0).source.getDatabaseNode();
		ServerConnection sourceServerConnection = sourceDatabaseNode.getServerConnection();
		ParentOperation caller = this.operations.startOperation(null,
				null,
				null,
				null,
				"Copy Collections - ",
				65536,
				String.format("Source DB: %s @ %s", sourceDatabaseNode.getName(), sourceServerConnection.getConnectionInfo().getName()),
				String.format("Target DB: %s @ %s", target.getName(), targetServerConnection.getConnectionInfo().getName()));
		// total is the descriptor count. With three copies the parent reads 1 of 3, then 2 of 3,
		// and completes on the third callback, whether each copy succeeded or failed.
		int[] count = new int[]{0, descriptors.size()};
		caller.updateProgress(count[0], count[1]);
		for (TargetDescriptor descriptor : descriptors) {
			Function<String, Void> whenDone = obj -> {
				count[0] = count[0] + 1;
				if (count[0] >= count[1]) {
					caller.complete();
				} else {
					caller.updateProgress(count[0], count[1]);
				}
				this.treePanel.refreshDatabase(target);
				return null;
			};
			ParentOperation o = this.operations.startOperation(caller, null, whenDone, whenDone,
					descriptor.source.getName() + "" + descriptor.targetName, 2228224);
			int taskId = this.connectionService.getConnectionManager().copyCollectionData(sourceServerConnection, sourceDatabaseNode.getName(), descriptor.source.getName(),
					o, targetServerConnection, target.getName(), descriptor.targetName,
					descriptor.handling, (descriptor.action == DataModel.REPLACE_TARGET), this.connectionService.getPreferences(), descriptor.copyIndexes);
			o.track(taskId);
			caller.track(taskId);
		}
		this.operations.endOperation(caller);
		hideOperations();
	}

	/**
	 * When the target already has a view of the same name, the view is renamed without a dialog,
	 * using the Copy_of_ scheme and skipping names picked earlier in the batch. Each view is
	 * copied by copyView under one parent operation, counted the same way as collection copies.
	 */
	private void copyViewList(List list, DatabaseNode target) {
		if (list == null) {
			return;
		}
		List<SourceTarget> descriptors = new ArrayList<>();
		ServerConnection targetServerConnection = target.getServerConnection();
		for (SourceDescriptor selected : (List<SourceDescriptor>) list) {
			String name = selected.getName();
			if (target.hasViewNamed(selected.getName())) {
				for (int sequence = 0; sequence < Integer.MAX_VALUE; ++sequence) {
					if (sequence == 0) {
						name = "Copy_of_" + selected.getName();
					} else {
						name = String.format("Copy(%d)_of_%s", sequence, selected.getName());
					}
					boolean exists = target.hasViewNamed(name);
					boolean taken = false;
					for (SourceTarget prev : descriptors) {
						if (!name.equals(prev.targetName)) continue;
						taken = true;
						break;
					}
					if (exists || taken) continue;
					break;
				}
			}
			descriptors.add(new SourceTarget(selected, name));
		}
		if (descriptors.size() == 0) {
			return;
		}
		// All view copies use the first descriptor's source database and connection.
		DatabaseNode sourceDatabaseNode = descriptors.get(0).source.getDatabaseNode();
		ServerConnection sourceServerConnection = sourceDatabaseNode.getServerConnection();
		ParentOperation caller = this.operations.startOperation(null,
				null,
				null,
				null,
				"Copy Views - ",
				65536,
				String.format("Source DB: %s @ %s", sourceDatabaseNode.getName(), sourceServerConnection.getConnectionInfo().getName()),
				String.format("Target DB: %s @ %s", target.getName(), targetServerConnection.getConnectionInfo().getName()));
		int[] count = new int[]{0, descriptors.size()};
		caller.updateProgress(count[0], count[1]);
		for (SourceTarget descriptor : descriptors) {
			Function<String, Void> whenDone = obj -> {
				count[0] = count[0] + 1;
				if (count[0] >= count[1]) {
					caller.complete();
				} else {
					caller.updateProgress(count[0], count[1]);
				}
				this.treePanel.refreshDatabase(target);
				return null;
			};
			ParentOperation o = this.operations.startOperation(caller, null, whenDone, whenDone,
					descriptor.source.getName() + "" + descriptor.targetName, 1179648);
			int taskId = this.connectionService.getConnectionManager().copyView(descriptor.source.getViewInfo(), o,
					targetServerConnection, target.getName(), descriptor.targetName);
			o.track(taskId);
			caller.track(taskId);
		}
		this.operations.endOperation(caller);
		hideOperations();
	}

	/**
	 * The database comes from a DatabaseNode directly, or from the database of a ViewsFolderNode
	 * or CollectionNode; any other selection does nothing.
	 */
	void addView() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		DatabaseNode database;
		if (data instanceof DatabaseNode) {
			database = (DatabaseNode) data;
		} else if (data instanceof ViewsFolderNode) {
			database = ((ViewsFolderNode) data).getDatabaseNode();
		} else if (data instanceof CollectionNode) {
			database = ((CollectionNode) data).getDatabaseNode();
		} else {
			return;
		}
		AddViewDialog dialog = new AddViewDialog(getShell(), database.getServerConnection(), database.getName(), "Add View",
				                                 "Please enter the collection you want to create a view on:", false);
		if (dialog.open() != 0) {
			return;
		}
		List collection = dialog.getSelectedNames();
		// Exactly one collection must be chosen. The view is then drafted in the aggregation tab
		// that openCollectionAggregation opens.
		if (collection.size() != 1) {
			return;
		}
		openCollectionAggregation(database.getServerConnection(), database.getName(), (String) collection.get(0));
	}

	/**
	 * Accepts a DatabaseNode or a FolderNode. A non-zero dialog result does nothing; otherwise all
	 * dialog options go to connectionService unchanged.
	 */
	void createCollection() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		DatabaseNode database;
		if (data instanceof DatabaseNode) {
			database = (DatabaseNode) data;
		} else {
			if (!(data instanceof FolderNode)) {
				return;
			}
			database = ((FolderNode) data).getDatabaseNode();
		}
		CreateCollectionDialog createDialog = new CreateCollectionDialog(getShell(),
				database.getServerConnection(),
				database.getName());
		if (createDialog.open() != 0) {
			return;
		}
		this.connectionService.createCollection(database,
				createDialog.getCollectionName(),
				createDialog.isCapped(),
				createDialog.getSize(),
				createDialog.getMax(),
				createDialog.getValidator(),
				createDialog.getValidationLevel(),
				createDialog.getStorageOptions(),
				createDialog.getCollationOptions(),
				createDialog.getValidationAction(),
				createDialog.isAutoIndex());
	}

	/**
	 * Adds a database to the selected server's tree; the server makes it with its first collection.
	 */
	void createDatabase() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		// The data is cast to NodeBase and walked up to the root, which is then cast to
		// ServerNode, so a selection anywhere under a server finds that server.
		NodeBase server = (NodeBase) selection[0].getData();
		while (server.getParent() != null) {
			server = server.getParent();
		}
		InputDialog dialog = new InputDialog(getShell(), "Add Database", "Database name:", "", null);
		if (dialog.open() != 0) {
			return;
		}
		// Surrounding whitespace is trimmed before MongoNamespace.checkDatabaseNameValidity runs;
		// its IllegalArgumentException message is shown as the error.
		String name = dialog.getValue().trim();
		try {
			MongoNamespace.checkDatabaseNameValidity(name);
		} catch (IllegalArgumentException ex) {
			showAddDatabaseError(ex.getMessage());
			return;
		}
		// A name already in the connection's database list is rejected.
		if (server.getServerConnection().getDatabaseNames().contains(name)) {
			showAddDatabaseError("Database '" + name + "' exists already.");
			return;
		}
		onDatabaseCreated((ServerNode) server, name);
	}

	void dropDatabase() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		// Accepts a DatabaseNode or a DatabaseFolderNode. Special databases and any other
		// selection are ignored.
		Object data = selection[0].getData();
		DatabaseNode database = null;
		if (data instanceof DatabaseNode) {
			database = (DatabaseNode) data;
		} else if (data instanceof DatabaseFolderNode) {
			database = ((DatabaseFolderNode) data).getDatabaseNode();
		}
		if (database != null && !database.isSpecial()) {
			this.connectionService.dropDatabase(database);
		}
	}

	void dropServer() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		if (data instanceof ServerNode) {
			ServerNode server = (ServerNode) data;
			this.connectionService.dropServer(server);
		}
	}

	/**
	 * An empty list, or one that ExplorerView.hasNoItems rejects, stops the drop.
	 */
	void dropServers() {
		List servers = this.treePanel.getSelectedServers();
		if (servers.size() == 0) {
			return;
		}
		if (ExplorerView.hasNoItems(servers)) {
			return;
		}
		this.connectionService.dropServers(servers);
	}

	/**
	 * The feature check comes first. The first selected item preselects as much as it names: only
	 * a server, a server and database, or all three for a collection. Other nodes, or no
	 * selection, preselect nothing.
	 */
	void compareAndSync() {
		if (!AppUtils.checkFeature(this.shell, ProductConstants.COMPARE_AND_SYNC)) {
			return;
		}
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		ServerConnection preselectedServer = null;
		String preselectedDatabase = null;
		String preselectedCollection = null;
		if (selection == null || selection.length == 0) {
			preselectedServer = null;
		} else {
			Object data = selection[0].getData();
			if (data instanceof ServerNode) {
				preselectedServer = ((ServerNode) data).getServerConnection();
			} else if (data instanceof DatabaseNode) {
				preselectedServer = ((DatabaseNode) data).getServerConnection();
				preselectedDatabase = ((DatabaseNode) data).getName();
			} else if (data instanceof CollectionNode) {
				preselectedServer = ((CollectionNode) data).getServerConnection();
				preselectedDatabase = ((CollectionNode) data).getDatabaseName();
				preselectedCollection = ((CollectionNode) data).getName();
			}
		}
		openCompareTab("Compare/Sync", preselectedServer, preselectedDatabase, preselectedCollection);
	}

	/**
	 * A SourceDescriptor is analysed as a view and any other node as a collection, using its own
	 * database and name. The tab is titled "Schema: " plus that name.
	 */
	void openSchemaExplorer() {
		if (!AppUtils.checkFeature(this.shell, ProductConstants.SCHEMA_EXPLORER)) {
			return;
		}
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		Object data = selection[0].getData();
		if (!(data instanceof NodeBase)) {
			return;
		}
		NodeBase node = (NodeBase) data;
		AnalysisRequest request;
		if (node instanceof SourceDescriptor) {
			request = AnalysisRequest.forView(node.getServerConnection(),
					true,
					node.getDatabaseName(),
					node.getName());
		} else {
			request = AnalysisRequest.forCollection(node.getServerConnection(),
					true,
					node.getDatabaseName(),
					node.getName());
		}
		openResultsTab("Schema: " + node.getName(), request);
	}

	/**
	 * The report handler set by setNavigator. The database's views or collection names are fetched
	 * first so applyReportTarget checks against current data. The callback posts applyReportTarget
	 * to the UI thread, and a non-null return from the getter also applies it directly here.
	 */
	private void updateReport(DocumentSettings settings, String code) {
		AnalysisRequest request = settings.getRequest();
		ServerConnection serverConnection = (ServerConnection) request.getConnectionHolder().get();
		if (request.isViewBased()) {
			if (serverConnection.getViewsAsync(request.getDatabaseName(), (Function<String, Void>) result -> {
				Display.getDefault().asyncExec(() -> applyReportTarget(settings, code));
				return null;
			}) != null) {
				applyReportTarget(settings, code);
			}
		} else if (serverConnection.getCollectionNamesAsync(request.getDatabaseName(), true, (Function<String, Void>) result -> {
			Display.getDefault().asyncExec(() -> applyReportTarget(settings, code));
			return null;
		}) != null) {
			applyReportTarget(settings, code);
		}
	}

	/**
	 * Checks that the report's view or collection still exists and shows an error if not.
	 * Otherwise it opens a new tab, fills in the database, collection and given code as query
	 * text, puts the settings' filter (or {} when absent) into the sort text, and runs the first
	 * page.
	 */
	private void applyReportTarget(DocumentSettings settings, String code) {
		AnalysisRequest request = settings.getRequest();
		ServerConnection serverConnection = (ServerConnection) request.getConnectionHolder().get();
		if (request.isViewBased()) {
			// The view is matched by name against the connection's views for the request's
			// database.
			ViewInfo view = (ViewInfo) serverConnection.getViews(request.getDatabaseName()).stream().filter(item -> Objects.equals(item.name, request.getCollectionName())).findFirst().orElse(null);
			if (view == null) {
				Dialogs.openError(getShell(),
						"View could not be found.",
						"The view '" + request.getDatabaseName() + "." + request.getCollectionName() + "' on which this report is based, does no longer exist.");
				return;
			}
			ViewPanel panel = createViewTab(this.tabFolder, settings.getDatabase(), view, (ServerConnection) request.getConnectionHolder().get());
			panel.setDatabase(settings.getDatabase());
			panel.setCollectionName(settings.getCollectionName());
			panel.setQueryText(code);
			if (settings.getFilter() != null) {
				panel.setSortText(settings.getFilter().toString());
			} else {
				panel.setSortText("{}");
			}
			panel.runQuery(DriverSettings.getInstance().getPageSize(), 0);
		} else {
			if (!serverConnection.getCollectionNames(request.getDatabaseName(), true).stream().filter(item -> Objects.equals(item, request.getCollectionName())).findFirst().isPresent()) {
				Dialogs.openError(getShell(),
						"Collection could not be found.",
						"The collection '" + request.getDatabaseName() + "." + request.getCollectionName() + "' on which this report is based, does no longer exist.");
				return;
			}
			QueryEditorPanel panel = openCollection(settings.getDatabase(), settings.getCollectionName(), (ServerConnection) request.getConnectionHolder().get());
			panel.setDatabase(settings.getDatabase());
			panel.setCollectionName(settings.getCollectionName());
			panel.setQueryText(code);
			if (settings.getFilter() != null) {
				panel.setSortText(settings.getFilter().toString());
			} else {
				panel.setSortText("{}");
			}
			panel.runQuery(DriverSettings.getInstance().getPageSize(), 0);
		}
	}

	/**
	 * Each finder asks the host for a tab of one panel class and casts the result; null means the
	 * host has none. The host must not be null.
	 */
	RelationshipPanel findCompare(TabHost tabHost) {
		return (RelationshipPanel) tabHost.findTab(RelationshipPanel.class);
	}

	StoredFunctionsPanel findStoredFunctions(TabHost tabHost) {
		return (StoredFunctionsPanel) tabHost.findTab(StoredFunctionsPanel.class);
	}

	MapReducePanel findMapReduce(TabHost tabHost) {
		return (MapReducePanel) tabHost.findTab(MapReducePanel.class);
	}

	QueryEditorPanel findCollectionTab(TabHost tabHost) {
		return (QueryEditorPanel) tabHost.findTab(QueryEditorPanel.class);
	}

	ViewPanel findViewTab(TabHost tabHost) {
		return (ViewPanel) tabHost.findTab(ViewPanel.class);
	}

	BucketBrowserPanel findBucketTab(TabHost tabHost) {
		return (BucketBrowserPanel) tabHost.findTab(BucketBrowserPanel.class);
	}

	CurrentOperationsPanel findCurrentOperations(TabHost tabHost) {
		return (CurrentOperationsPanel) tabHost.findTab(CurrentOperationsPanel.class);
	}

	StatsPanel findStats(TabHost tabHost) {
		return (StatsPanel) tabHost.findTab(StatsPanel.class);
	}

	AggregationPanel findAggregationView(TabHost tabHost) {
		return (AggregationPanel) tabHost.findTab(AggregationPanel.class);
	}

	IntelliShellPanel findIntelliShell(TabHost tabHost) {
		return (IntelliShellPanel) tabHost.findTab(IntelliShellPanel.class);
	}

	SqlPanel findSql(TabHost tabHost) {
		return (SqlPanel) tabHost.findTab(SqlPanel.class);
	}

	IndexPanel findIndex(TabHost tabHost) {
		return (IndexPanel) tabHost.findTab(IndexPanel.class);
	}

	UsersPanel findUsers(TabHost tabHost) {
		return (UsersPanel) tabHost.findTab(UsersPanel.class);
	}

	RolesPanel findRoles(TabHost tabHost) {
		return (RolesPanel) tabHost.findTab(RolesPanel.class);
	}

	ResultsPanel findResults(TabHost tabHost) {
		return (ResultsPanel) tabHost.findTab(ResultsPanel.class);
	}

	public ExplorerView getTreePanel() {
		return treePanel;
	}

	public void setNavigator(DocumentGenerator navigator) {
		this.navigator = navigator;
		this.navigator.setReportHandler(this::updateReport);
	}

	/**
	 * Also hands the service to sideTabs while sideTabs is alive.
	 */
	public void setConnectionService(ConnectionView2 connectionService) {
		this.connectionService = connectionService;
		if (this.sideTabs == null) {
			return;
		}
		if (this.sideTabs.isDisposed()) {
			this.sideTabs = null;
			return;
		}
		this.sideTabs.setConnectionService(connectionService);
	}

	public void setTreeInput(List input) {
		treePanel.getViewer().setInput(input);
	}

	/**
	 * refresh(true) also updates the labels of existing items. Focus goes back to the tree before
	 * afterRefresh runs.
	 */
	public void refreshTree() {
		treePanel.getViewer().refresh(true);
		treePanel.getTree().setFocus();
		treePanel.afterRefresh();
	}

	/**
	 * The tab is added at index 0 and shown before any query runs. The QueryEditorPanel receives
	 * the tab itself, so unlike addCompositeTab no setControl call is made here, and callers run
	 * the query.
	 */
	public QueryEditorPanel openCollection(String db, String collection, ServerConnection serverConnection) {
		ComponentContainer folder = tabFolder.getContainer();
		ClosableTab tab = tabFolder.addTab(folder, 0);
		setTabTooltip(tab, NodeKind.COLLECTION, db, collection);
		tab.setShowClose(true);
		QueryEditorPanel panel = new QueryEditorPanel(folder,
				this,
				serverConnection,
				tab,
				db,
				collection);
		tabFolder.showTab(tab);
		return panel;
	}

	public void refreshSessions() {
		if (this.sideTabs == null) {
			return;
		}
		if (this.sideTabs.isDisposed()) {
			this.sideTabs = null;
			return;
		}
		this.sideTabs.refresh();
	}

	/**
	 * Same pattern as openCollection, for a view in the given host. The tooltip also names what
	 * the view is defined on.
	 */
	public ViewPanel createViewTab(TabHost tabHost, String db, ViewInfo view, ServerConnection serverConnection) {
		ComponentContainer folder = tabHost.getContainer();
		ClosableTab tab = tabHost.addTab(folder, 0);
		setTabTooltipWithView(tab, NodeKind.VIEW, db, view.name, view.viewOn);
		tab.setShowClose(true);
		ViewPanel panel = new ViewPanel(folder,
				this,
				serverConnection,
				tab,
				db,
				view);
		tabHost.showTab(tab);
		return panel;
	}

	public LegacyLicense getLegacyLicense() {
		return this.legacyLicense;
	}

	private void setTabTooltip(ClosableTab tab, NodeKind type, String db, String name) {
		setTabTooltipWithView(tab, type, db, name, null);
	}

	/**
	 * The first tooltip line is the kind. Views get "View:" and "On:" lines; other kinds get one
	 * "label: name" line. For example, COLLECTION in shop named orders gives
	 * "COLLECTION\nDatabase: shop\nCollection: orders". GRID_FS uses the label "Bucket", INDEX
	 * keeps "Collection", and any other kind gets an empty first line.
	 */
	private void setTabTooltipWithView(ClosableTab tab, NodeKind type, String db, String name, String view) {
		String typeName = "";
		String label = "Collection";
		switch (type) {
			case COLLECTION: {
				typeName = "COLLECTION";
				break;
			}
			case VIEW: {
				typeName = "VIEW";
				break;
			}
			case GRID_FS: {
				typeName = "GRIDFS";
				label = "Bucket";
				break;
			}
			case INDEX: {
				typeName = "INDEX";
				break;
			}
			default:
				break;
		}
		tab.setToolTipText(NodeKind.VIEW.equals(type) ? String.format("%s\nDatabase: %s\nView: %s\nOn: %s", typeName, db, name, view) : String.format("%s\nDatabase: %s\n%s: %s", typeName, db, label, name));
	}

	/**
	 * Shared recipe for panels built before their tab: add at index 0 of the main host, make it
	 * closable, set the title and control, then show it. The tab is returned so callers can add a
	 * tooltip.
	 */
	private ClosableTab addCompositeTab(String name, Composite composite) {
		ComponentContainer folder = tabFolder.getContainer();
		ClosableTab tab = tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText(name);
		tab.setControl(composite);
		tabFolder.showTab(tab);
		return tab;
	}

	/**
	 * Tree focus, or no collection tab, sends the action to the tree's selection. Only a tab of
	 * exactly QueryEditorPanel carries its query and limit over, with the limit as text; a subtype
	 * such as a view tab does nothing.
	 */
	public void mapReduceCurrent(TabHost tabHost) {
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		QueryEditorPanel panel = findCollectionTab(tabHost);
		if (this.treePanel.hasFocus()) {
			this.treePanel.mapReduceSelected();
		} else if (panel == null) {
			this.treePanel.mapReduceSelected();
		} else if (panel.getClass().equals(QueryEditorPanel.class)) {
			openMapReduce(tabHost, panel.getServerConnection(), panel.getDatabase(), panel.getCollectionName(), panel.getViewName(), panel.getQueryText(), "" + panel.getLimit());
		}
	}

	public void openMapReduce(TabHost tabHost, ServerConnection serverConnection, String db, String collection, String view, String query, String limit) {
		ConnectionEventBus.INSTANCE.logMapReduce();
		ComponentContainer folder = tabHost.getContainer();
		ClosableTab tab = tabHost.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Map-Reduce");
		tab.setControl(new MapReducePanel(folder, this, serverConnection, db, collection, view, query, limit));
		tabHost.showTab(tab);
	}

	public void showStoredFunctions() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		showStoredFunctionsFor(selection[0].getData());
	}

	/**
	 * Stored functions are the database's "system.js" collection; without it, the user is told
	 * there are none. After confirmation with button 0, the collection is dropped through
	 * dropBuckets as a one-item list.
	 */
	void dropStoredFunctions() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length == 0) {
			return;
		}
		// Any NodeBase works here; its database is found through getDatabaseNode.
		DatabaseNode database = ((NodeBase) selection[0].getData()).getDatabaseNode();
		if (database == null) {
			return;
		}
		CollectionNode functions = database.findCollection("system.js");
		if (functions == null) {
			MessageDialog.openInformation(getShell(), "Drop Stored Functions", "Database " + database.getName() + " has no stored functions.");
			return;
		}
		if (Dialogs.confirm(getShell(),
				"Drop Stored Functions",
				"Drop all stored functions of database\n" + database.getName() + "\non\n" + database.getServerConnection().describe() +
						" ?\n\nThis operation cannot be undone.",
				3,
				"&Drop Stored Functions",
				"&Cancel",
				false) != 0) {
			return;
		}
		this.connectionService.dropBuckets(Collections.singletonList(functions));
	}

	/**
	 * The database comes from a DatabaseNode, FunctionsFolderNode or CollectionNode; null or any
	 * other data does nothing.
	 */
	public void showStoredFunctionsFor(Object data) {
		if (data == null) {
			return;
		}
		DatabaseNode database;
		if (data instanceof DatabaseNode) {
			database = (DatabaseNode) data;
		} else if (data instanceof FunctionsFolderNode) {
			database = ((FunctionsFolderNode) data).getDatabaseNode();
		} else if (data instanceof CollectionNode) {
			database = ((CollectionNode) data).getDatabaseNode();
		} else {
			return;
		}
		ConnectionEventBus.INSTANCE.logStoredFunctions();
		ServerConnection serverConnection = database.getServerNode().getServerConnection();
		ComponentContainer folder = this.tabFolder.getContainer();
		ClosableTab tab = this.tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Stored Functions: " + database.getName());
		tab.setControl(new StoredFunctionsPanel(folder,
				this,
				serverConnection,
				database.getName()));
		this.tabFolder.showTab(tab);
	}

	BucketBrowserPanel openBucketTab(String db, String bucket, ServerConnection serverConnection) {
		ComponentContainer folder = tabFolder.getContainer();
		ClosableTab tab = tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText(bucket);
		setTabTooltip(tab, NodeKind.GRID_FS, db, bucket);
		BucketBrowserPanel panel = new BucketBrowserPanel(folder,
				this,
				this.connectionService,
				serverConnection);
		tab.setControl(panel);
		tabFolder.showTab(tab);
		return panel;
	}

	/**
	 * Refreshes every open query tab on this namespace, matching connections by ConnectionInfo
	 * equality. It then drops the connection's cached index info for the collection, so the next
	 * read reloads it.
	 */
	public void onCollectionIndexChanged(CollectionNode collection) {
		ServerConnection serverConnection = collection.getServerConnection();
		if (serverConnection == null) {
			return;
		}
		DatabaseNode databaseNode = collection.getDatabaseNode();
		if (databaseNode == null) {
			return;
		}
		for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
			if (tabHost == null || tabHost.isDisposed()) continue;
			for (ClosableTab tab : tabHost.getTabs()) {
				Control control = tab.getControl();
				if (!(control instanceof QueryEditorPanel)) continue;
				QueryEditorPanel panel = (QueryEditorPanel) control;
				if (panel.getServerConnection() == null ||
						!serverConnection.getConnectionInfo().equals(panel.getServerConnection().getConnectionInfo()) ||
						!databaseNode.getName().equals(panel.getDatabase()) ||
						!collection.getName().equals(panel.getCollectionName()))
					continue;
				panel.refresh();
			}
		}
		serverConnection.removeIndexInfo(databaseNode.getName(), collection.getName());
	}

	/**
	 * For each deleted node, closes the matching tabs, then removes the node from the tree and
	 * reloads the database's collection names.
	 */
	public void onNodesDeleted(List nodes) {
		if (this.shell.isDisposed()) {
			return;
		}
		for (NodeBase object : (List<NodeBase>) nodes) {
			DatabaseNode database = object.getDatabaseNode();
			if (database == null) {
				return;
			}
			ServerNode server = database.getServerNode();
			if (server == null) {
				return;
			}
			ServerConnection serverConnection = server.getServerConnection();
			if (serverConnection == null || serverConnection.getConnectionInfo() == null) {
				return;
			}
			ConnectionInfo connectionInfo = serverConnection.getConnectionInfo();
			for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
				if (tabHost == null || tabHost.isDisposed()) continue;
				for (ClosableTab tab : tabHost.getTabs()) {
					Control control = tab.getControl();
					NamespacedPanel panel = null;
					// A tab qualifies only by pairing: a collection node closes query or bucket
					// tabs, and a view descriptor closes view or aggregation tabs. The tab must
					// also be on the same connection and database.
					if (!((object instanceof CollectionNode) && (control instanceof QueryEditorPanel || control instanceof BucketBrowserPanel) || object instanceof SourceDescriptor && (control instanceof ViewPanel || control instanceof AggregationPanel))) continue;
					panel = (NamespacedPanel) control;
					if (panel.getServerConnection() == null ||
							!connectionInfo.equals(panel.getServerConnection().getConnectionInfo()) ||
							!database.getName().equals(panel.getDatabase()))
						continue;
					// Bucket tabs compare against the node's bucket name and other tabs against
					// its name. A null name becomes empty so equals can run.
					String name = (panel instanceof BucketBrowserPanel ? object.getBucketName() : object.getName());
					if (name == null) {
						name = "";
					}
					// Aggregation tabs close only when their view name matches; they are never
					// compared by collection name.
					if (object instanceof SourceDescriptor && control instanceof AggregationPanel) {
						if (name.equals(((AggregationPanel) panel).getViewName())) {
							tab.dispose();
							continue;
						}
						continue;
					}
					if (!name.equals(panel.getCollectionName())) continue;
					tab.dispose();
				}
			}
			// A bucket node also removes its BucketNode from the database before the node itself
			// is removed.
			if (object.isBucket()) {
				BucketNode bucket = database.findBucket(object.getBucketName());
				if (bucket != null) {
					bucket.remove();
				}
			}
			object.remove();
			this.treePanel.getViewer().refresh(database, true);
			this.treePanel.getViewer().update(database, null);
			serverConnection.loadCollectionNames(database.getName(), null);
		}
	}

	/**
	 * Indexes without a collection are skipped; each remaining index is removed from its
	 * collection node, which is then redrawn.
	 */
	public void onIndexesDeleted(List nodes) {
		if (this.shell.isDisposed()) {
			return;
		}
		for (IndexNode object : (List<IndexNode>) nodes) {
			CollectionNode collection = object.getCollectionNode();
			if (collection == null) continue;
			collection.removeIndex(object);
			this.treePanel.getViewer().refresh(collection, true);
			this.treePanel.getViewer().update(collection, null);
		}
	}

	/**
	 * Re-runs refresh on every QueryEditorPanel in every live host; refreshViews(true) calls it.
	 */
	private void refreshOpenCollections() {
		for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
			if (tabHost == null || tabHost.isDisposed()) continue;
			for (ClosableTab tab : tabHost.getTabs()) {
				Control control = tab.getControl();
				if (!(control instanceof QueryEditorPanel)) continue;
				((QueryEditorPanel) control).refresh();
			}
		}
	}

	/**
	 * Tabs are matched on the old name, so the node is renamed only after the loop. Query tabs,
	 * view tabs included, get the new title, tooltip and namespace. Only view-based aggregation
	 * tabs are renamed, and they keep the "View: " title prefix.
	 */
	public void onNodeRenamed(NodeBase object, String newName) {
		if (this.shell.isDisposed()) {
			return;
		}
		DatabaseNode database = object.getDatabaseNode();
		if (database == null) {
			return;
		}
		// The database keeps its name; oldDBName holds that unchanged name.
		String oldDBName = database.getName();
		ServerNode server = database.getServerNode();
		if (server == null) {
			return;
		}
		ServerConnection serverConnection = server.getServerConnection();
		if (serverConnection == null || serverConnection.getConnectionInfo() == null) {
			return;
		}
		ConnectionInfo connectionInfo = serverConnection.getConnectionInfo();
		for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
			if (tabHost == null || tabHost.isDisposed()) continue;
			for (ClosableTab tab : tabHost.getTabs()) {
				Control control = tab.getControl();
				if (control instanceof QueryEditorPanel) {
					QueryEditorPanel panel = (QueryEditorPanel) control;
					if (panel.getServerConnection() == null ||
							!connectionInfo.equals(panel.getServerConnection().getConnectionInfo()) ||
							!database.getName().equals(panel.getDatabase()) ||
							!object.getName().equals(panel.getCollectionName()))
						continue;
					tab.setText(newName);
					if (panel instanceof ViewPanel) {
						setTabTooltipWithView(tab,
								NodeKind.VIEW,
								oldDBName,
								newName,
								((ViewPanel) panel).getViewInfo().viewOn);
					} else {
						setTabTooltip(tab,
								NodeKind.COLLECTION,
								oldDBName,
								newName);
					}
					panel.setDatabaseAndQuery(oldDBName, newName);
					continue;
				}
				if (!(control instanceof AggregationPanel)) continue;
				AggregationPanel aggregation = (AggregationPanel) control;
				if (!aggregation.isViewBased() ||
						aggregation.getServerConnection() == null ||
						!connectionInfo.equals(aggregation.getServerConnection().getConnectionInfo()) ||
						!database.getName().equals(aggregation.getDatabase()) ||
						!object.getName().equals(aggregation.getViewName()))
					continue;
				tab.setText("View: " + newName);
				aggregation.renameView(newName);
			}
		}
		object.setName(newName);
		this.treePanel.getViewer().refresh(object, true);
		this.treePanel.getViewer().update(object, null);
		serverConnection.loadCollectionNames(oldDBName, null);
	}

	public void showCollectionError(String message) {
		if (this.shell.isDisposed()) {
			return;
		}
		MessageDialog.openError(this.shell,
				"Collection operation failed",
				message);
	}

	/**
	 * When the database accepts a new collection, a node built against its info is added to the
	 * tree. In either case the names are reloaded and the collection is opened, which may reuse an
	 * existing tab.
	 */
	public void onCollectionCreated(DatabaseNode database, String name) {
		if (this.shell.isDisposed()) {
			return;
		}
		if (database.canAddCollection()) {
			CollectionNode node = new CollectionNode(name, database.getDbInfo());
			this.treePanel.getViewer().refresh(database, true);
			this.treePanel.getViewer().update(database, null);
			this.treePanel.addNode(node, true);
		}
		database.getServerConnection().loadCollectionNames(database.getName(), null);
		openCollectionTab(database.getServerConnection(), database.getName(), name);
	}

	/**
	 * A database that is not in the tree ends the handler without opening anything.
	 */
	public void onViewCreated(TabHost tabHost, ServerConnection serverConnection, String db, ViewInfo view) {
		if (this.shell.isDisposed()) {
			return;
		}
		DatabaseNode database = this.treePanel.findDatabase(serverConnection, db);
		if (database == null) {
			return;
		}
		if (database.canAddView()) {
			SourceDescriptor node = new SourceDescriptor(view, database.getViewInfoParent());
			this.treePanel.getViewer().refresh(database, true);
			this.treePanel.getViewer().update(database, null);
			this.treePanel.addNode(node, true);
		}
		openViewIn(tabHost, serverConnection, db, view);
	}

	/**
	 * Reloads the whole database node instead of adding a single node; the view opens only when
	 * open is set.
	 */
	public void onViewCreatedOrOpen(TabHost tabHost, ServerConnection serverConnection, String db, ViewInfo viewInfo, boolean open) {
		if (this.shell.isDisposed()) {
			return;
		}
		DatabaseNode database = this.treePanel.findDatabase(serverConnection, db);
		if (database == null) {
			return;
		}
		this.treePanel.refreshDatabase(database);
		if (open) {
			openViewIn(tabHost, serverConnection, db, viewInfo);
		}
	}

	/**
	 * The .chunks and .files nodes are constructed without keeping a reference, so they count only
	 * through what their constructors do with the database info. The bucket node is added to the
	 * tree and its browser opened.
	 */
	public void onBucketCreated(DatabaseNode databaseNode, String bucketName) {
		if (this.shell.isDisposed()) {
			return;
		}
		if (databaseNode.canAddBucket()) {
			new CollectionNode(bucketName + ".chunks", databaseNode.getDbInfo());
			new CollectionNode(bucketName + ".files", databaseNode.getDbInfo());
			BucketNode bucket = new BucketNode(bucketName, databaseNode.getBucketInfo());
			this.treePanel.getViewer().refresh(databaseNode, true);
			this.treePanel.getViewer().update(databaseNode, null);
			this.treePanel.addNode(bucket, true);
		}
		openBucketBrowser(databaseNode.getServerConnection(),
				databaseNode.getName(),
				bucketName);
	}

	/**
	 * Works only locally: the name joins the connection's cached list and a DatabaseNode is built
	 * under the server. Nothing is sent to the server here.
	 */
	public void onDatabaseCreated(ServerNode server, String name) {
		if (this.shell.isDisposed()) {
			return;
		}
		if (server.getServerConnection() != null) {
			server.getServerConnection().addDatabaseName(name);
		}
		new DatabaseNode(name, server);
		this.treePanel.getViewer().refresh(server, true);
		this.treePanel.getViewer().update(server, null);
	}

	public void showAddDatabaseError(String message) {
		if (this.shell.isDisposed()) {
			return;
		}
		MessageDialog.openError(this.shell,
				"Failed to add database",
				message);
	}

	/**
	 * For each database, closes the query tabs on it, drops its name from the connection's cache
	 * and removes it from the server node.
	 */
	public void onDatabasesRemoved(List databases) {
		if (this.shell.isDisposed()) {
			return;
		}
		for (DatabaseNode database : (List<DatabaseNode>) databases) {
			ServerNode server = database.getServerNode();
			if (server == null) {
				return;
			}
			ServerConnection serverConnection = server.getServerConnection();
			if (serverConnection == null || serverConnection.getConnectionInfo() == null) {
				return;
			}
			ConnectionInfo connectionInfo = serverConnection.getConnectionInfo();
			for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
				if (tabHost == null || tabHost.isDisposed()) continue;
				for (ClosableTab tab : tabHost.getTabs()) {
					Control control = tab.getControl();
					if (!(control instanceof QueryEditorPanel)) continue;
					QueryEditorPanel panel = (QueryEditorPanel) control;
					if (panel.getServerConnection() == null ||
							!connectionInfo.equals(panel.getServerConnection().getConnectionInfo()) ||
							!database.getName().equals(panel.getDatabase()))
						continue;
					tab.dispose();
				}
			}
			if (server.getServerConnection() != null) {
				server.getServerConnection().removeDatabaseName(database.getName());
			}
			server.removeChild(database);
			this.treePanel.getViewer().refresh(server, true);
			this.treePanel.getViewer().update(server, null);
		}
	}

	public void showDropDatabaseError(String message) {
		if (this.shell.isDisposed()) {
			return;
		}
		MessageDialog.openError(this.shell,
				"Failed to drop database",
				message);
	}

	/**
	 * Tree focus, or no collection tab, sends the action to the tree's selection. Otherwise the
	 * SQL tab opens on the collection tab's namespace.
	 */
	void sqlCurrent(TabHost tabHost) {
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		if (this.treePanel.hasFocus()) {
			this.treePanel.sqlSelected();
		} else {
			QueryEditorPanel panel = findCollectionTab(tabHost);
			if (panel == null) {
				this.treePanel.sqlSelected();
			} else {
				openSqlEditor(tabHost,
						panel.getServerConnection(),
						panel.getDatabase(),
						panel.getCollectionName());
			}
		}
	}

	void openSqlEditor(TabHost tabHost, ServerConnection serverConnection, String db, String collection) {
		if (tabHost == null || tabHost.isDisposed()) {
			return;
		}
		if (!AppUtils.checkFeature(this.shell, ProductConstants.SQL_QUERY)) {
			return;
		}
		ConnectionEventBus.INSTANCE.logSqlEditor();
		createSqlTab(tabHost, serverConnection, db, collection);
	}

	/**
	 * The panel is built before its tab, and the title names only the database.
	 */
	private void createSqlTab(TabHost tabHost, ServerConnection serverConnection, String db, String collection) {
		ComponentContainer folder = tabHost.getContainer();
		SqlPanel panel = SqlPanel.create(folder,
				0,
				serverConnection,
				db,
				collection,
				this);
		ClosableTab tab = tabHost.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("SQL: " + db);
		tab.setControl(panel);
		tabHost.showTab(tab);
	}


	/**
	 * Tree focus comes first. Otherwise, if the active tab's panel has a namespace, it supplies
	 * connection, database and collection, and tab::focus is passed as the focus callback. Any
	 * other tab falls back to the tree's selection.
	 */
	public void intelliShellCurrent(TabHost tabHost) {
		if (this.treePanel.hasFocus()) {
			this.treePanel.intelliShellSelected();
			return;
		}
		ClosableTab tab = tabHost.getActiveTab();
		if (DisplayMetrics.isNullOrDisposed(tab)) {
			return;
		}
		Control control = tab.getControl();
		if (control instanceof NamespacedPanel) {
			NamespacedPanel panel = (NamespacedPanel) control;
			openIntelliShell(tabHost,
					panel.getServerConnection(),
					panel.getDatabase(),
					panel.getCollectionName(),
					null,
					tab::focus);
			return;
		}
		this.treePanel.intelliShellSelected();
	}

	/**
	 * A null connection or null connection info ends the method silently. Errors from opening are
	 * turned into a message shown in a confirm dialog, whose first button leads to
	 * showLicenseDialog.
	 */
	public void openIntelliShell(TabHost tabHost, ServerConnection serverConnection, String db, String collection, ExecutorOptions options, TabFocusCallback callback) {
		if (serverConnection == null || serverConnection.getConnectionInfo() == null) {
			return;
		}
		String title = "Unable to open shell";
		String message = null;
		ShellSettings shellSettings = ShellSettings.getShellSettings();
		ShellMode mode = shellSettings.getMode();
		Logger.debug("Opening IntelliShell on " + serverConnection.getConnectionInfo().toDetailedString() + "...");
		try {
			// With the bundled shell, Kerberos and LDAP logins first get a link dialog and then an
			// exception. That exception has no cause, so the generic catch below wraps its message
			// in the "cannot be run" text along with the configured path.
			if (ShellMode.BUNDLED.equals(mode)) {
				AuthenticationMode role = serverConnection.getConnectionInfo().getAuthenticationMode();
				switch (role) {
					case KERBEROS:
					case LDAP: {
						new LinkMessageDialog(this, tabHost.getShell(), "Unsupported Authentication Method", null,
								"KERBEROS and LDAP authentication methods are not supported by the bundled 'mongo' shell executable.\n\nYou can download the Enterprise 'mongo' shell from", 2, new String[]{
								""}, 0, "").open();
						throw new Exception("KERBEROS and LDAP authentication methods are not supported by the bundled 'mongo' shell executable.\n\nPlease configure " + AppUtils.getName() + " to use the Enterprise 'mongo' shell.");
					}
					default:
						break;
				}
			}
			ConnectionEventBus.INSTANCE.logIntelliShell();
			createIntelliShellTab(tabHost, serverConnection, db, collection, options, callback);
			return;
		} catch (ShellConfigException ex) {
			// A configuration failure selects one of four first-use texts: bundled executable
			// missing, nothing found on PATH, no path set, or a path set to an invalid location.
			title = "Shell Configuration";
			if (ShellMode.BUNDLED.equals(mode)) {
				message = "Is this your first time using IntelliShell in " + AppUtils.getName() + "? A little configuration is required before we get going.\n\nIntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the 'mongo' shell executable that is bundled with " + AppUtils.getName() + ", but that executable cannot be found.\n\nPlease select 'Configure' below if you wish to update the shell settings.";
			} else if (ShellMode.ON_PATH.equals(mode)) {
				message = "Is this your first time using IntelliShell in " + AppUtils.getName() + "? A little configuration is required before we get going.\n\nIntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the 'mongo' shell executable that is found on the 'PATH' environment variable, but no executable can currently be found.\n\nPlease select 'Configure' below if you wish to update the shell settings.";
			} else if (Strings.isNullOrEmpty(ex.getConfiguredPath())) {
				message = "Is this your first time using IntelliShell in " + AppUtils.getName() + "? A little configuration is required before we get going.\n\nIntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the 'mongo' shell executable at a specified file path, but the file path is currently not set.\n\nPlease select 'Configure' below if you wish to update the shell settings.";
			} else {
				message = "Is this your first time using IntelliShell in " + AppUtils.getName() + "? A little configuration is required before we get going.\n\nIntelliShell requires access to a 'mongo' shell executable in order to operate. It is called 'mongo' on Mac and Linux systems or 'mongo.exe' on Windows systems, and can be found in the 'bin' directory of your local MongoDB installation.\n\nThe current settings state to use the 'mongo' shell executable at a specified file path, but it is currently set to an invalid location.\n\nPlease select 'Configure' below if you wish to update the shell settings.";
			}
		} catch (SshException ex) {
			// SSH failures keep the default title "Unable to open shell".
			message = "Unable to open SSH session.\n\n" + ex.getMessage() + "\n\nPlease select review your connection settings.";
		} catch (Exception ex) {
			// One kind of argument failure, identified by its cause's message, is shown only as
			// information and returns without the configure prompt.
			if (ex.getCause() instanceof IllegalArgumentException && "".equals(ex.getCause().getMessage())) {
				MessageDialog.openInformation(tabHost.getShell(), "IntelliShell", ex.getMessage());
				return;
			}
			String path;
			try {
				if (false) {
					throw (ShellConfigException) null;
				}
				// The path is read again for the message. If reading it throws a configuration
				// exception, that exception's configured path (or empty) is used; any other
				// failure gives an empty path.
				path = shellSettings.getPath();
			} catch (ShellConfigException shellConfigEx) {
				path = Strings.nullToEmpty(shellConfigEx.getConfiguredPath());
			} catch (Exception ex1) {
				path = "";
			}
			message = "The 'mongo' shell executable, which is currently configured as '" + path + "', cannot be run due to the following reason:\n\n" + ex.getMessage() + "\n\nPlease select 'Configure' below if you wish to update the shell settings.";
		}

		if (message != null) {
			int choice = Dialogs.confirm(tabHost.getShell(), title, message, 3, "Configure", "Cancel", true);
			if (choice == 0) {
				showLicenseDialog(tabHost.getShell(), ToolKind.MEGA_SHELL);
			}
		} else {
			Logger.error("Something went wrong but NO error message was set. Report to developers");
		}
	}

	/**
	 * The panel is built before its tab. getOrCreateTab always adds a new tab at index 0, so each
	 * call opens another shell tab titled with the connection name.
	 */
	public void createIntelliShellTab(TabHost tabHost,
			ServerConnection serverConnection,
			String db,
			String collection,
			ExecutorOptions options,
			TabFocusCallback callback) {
		ComponentContainer folder = tabHost.getContainer();
		IntelliShellPanel panel = new IntelliShellPanel(folder,
				0,
				serverConnection,
				db,
				collection,
				this,
				options,
				callback);
		ClosableTab tab = getOrCreateTab(tabHost, panel, folder);
		tab.setShowClose(true);
		tab.setText("IntelliShell: " + serverConnection.getConnectionInfo().getName());
		tab.setControl(panel);
		tabHost.showTab(tab);
	}

	public ClosableTab getOrCreateTab(TabHost tabHost, IntelliShellPanel panel, ComponentContainer folder) {
		return tabHost.addTab(folder, 0);
	}

	private void openAggregationTab(TabHost tabHost, String db, String collection, ServerConnection serverConnection) {
		ComponentContainer folder = tabHost.getContainer();
		AggregationPanel panel = AggregationPanel.ofAggregation(folder,
				0,
				serverConnection,
				db,
				collection,
				this);
		ClosableTab tab = tabHost.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText("Aggregation: " + collection);
		panel.attachTab(tab);
		tab.setControl(panel);
		tabHost.showTab(tab);
	}

	/**
	 * ToolContext is built from the connection service's preferences. The panel gets its own tab
	 * and a RelationshipTabFiller over this window.
	 */
	public RelationshipPanel openCompareTab(String view, ServerConnection serverConnection, String database, String name) {
		ConnectionEventBus.INSTANCE.logCompare();
		ComponentContainer folder = tabFolder.getContainer();
		ToolContext context = new ToolContext(connectionService.getPreferences());
		ClosableTab tab = tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText(view);
		RelationshipPanel panel = new RelationshipPanel(
				folder,
				tab,
				serverConnection,
				database,
				name,
				new RelationshipTabFiller(this, context));
		tab.setControl(panel);
		tabFolder.showTab(tab);
		return panel;
	}

	/**
	 * The panel receives navigator and is told its tab after being set as the tab's control.
	 */
	public ResultsPanel openResultsTab(String view, AnalysisRequest request) {
		ConnectionEventBus.INSTANCE.logReport();
		ComponentContainer folder = tabFolder.getContainer();
		ResultsPanel panel = new ResultsPanel(folder, navigator, request);
		ClosableTab tab = tabFolder.addTab(folder, 0);
		tab.setShowClose(true);
		tab.setText(view);
		tab.setControl(panel);
		panel.setTabItem(tab);
		tabFolder.showTab(tab);
		return panel;
	}

	/**
	 * Acts only when the server has an item in the tree: it expands the item, scrolls to it,
	 * selects it, then refreshes the viewer.
	 */
	public void selectServer(ServerNode server) {
		Tree tree = this.treePanel.getViewer().getTree();
		TreeItem item = TreeUtil.findItem(tree.getItems(), server);
		if (item != null) {
			item.setExpanded(true);
			tree.showItem(item);
			tree.setSelection(item);
			this.treePanel.getViewer().refresh();
			this.treePanel.afterRefresh();
		}
	}

	/**
	 * Tabs are matched by identity with the closed connection; a control without a namespace has
	 * no connection and never matches. Temporary panels are closed, results panels refresh their
	 * results, and other panels are left as they are.
	 */
	public void onConnectionClosed(ServerConnection serverConnection) {
		if (this.shell.isDisposed()) {
			return;
		}
		if (serverConnection == null) {
			return;
		}
		// The try spans the whole walk, so an exception stops it and is only logged.
		try {
			for (TabHost tabHost : (Collection<TabHost>) TabHost.all()) {
				if (tabHost == null || tabHost.isDisposed()) continue;
				for (ClosableTab tab : tabHost.getTabs()) {
					Control control = tab.getControl();
					ServerConnection existing = null;
					boolean temporary = false;
					if (control instanceof NamespacedPanel) {
						NamespacedPanel namespacedPanel = (NamespacedPanel) control;
						existing = namespacedPanel.getServerConnection();
						temporary = namespacedPanel.isTemporary();
					}
					if (serverConnection != existing) continue;
					if (temporary) {
						tab.dispose();
						continue;
					}
					if (!(control instanceof ResultsPanel)) continue;
					((ResultsPanel) control).refreshResults();
				}
			}
		}
		catch (Exception ex) {
			Logger.error(ex);
		}
	}

	/**
	 * Needs exactly one selected ReplicaNode. The connection info is copied, renamed to host plus
	 * " - " plus the connection's name, and given the replica's color; for example, host
	 * "db2:27017" and connection "Prod" give "db2:27017 - Prod".
	 */
	public void connectReplicaMember() {
		TreeItem[] selection = this.treePanel.getTree().getSelection();
		if (selection == null || selection.length != 1) {
			return;
		}
		Object data = selection[0].getData();
		if (!(data instanceof ReplicaNode)) {
			return;
		}
		ReplicaNode replica = (ReplicaNode) data;
		ConnectionInfo connectionInfo = new ConnectionInfo(replica.getConnectionInfo());
		connectionInfo.setName(replica.getReplicaMember().getHost() + " - " + replica.getConnectionInfo().getName());
		connectionInfo.getColorStore().merge(replica.getColor());
		ProgressTrackerDialog tracker = new ProgressTrackerDialog(getShell());
		tracker.setMessage("Direct connection to Replica Member", replica.getReplicaMember().toString());
		this.connectionService.connectReplica(connectionInfo, tracker, replica.getReplicaMember());
	}

	/**
	 * Any previous timer is cancelled first, so at most one is scheduled. The daemon thread does
	 * not keep the JVM alive; the task first runs after 1 second and then every 86,400,000 ms,
	 * which is every 24 hours at a fixed rate.
	 */
	private void startLicenseTimer() {
		if (this.licenseTimer != null) {
			this.licenseTimer.cancel();
		}
		if (this.legacyLicense != null) {
			this.licenseTimer = new Timer("LegacyLicenseManager: Notifications", true);
			NotificationTask task = new NotificationTask(this);
			this.licenseTimer.scheduleAtFixedRate(task, 1000L, 86400000L);
		}
	}

	/**
	 * The dialog gets a launcher for the mongorestore tool whose completion calls refreshViews,
	 * plus the log, preferences and transfer services and the target namespace. Cancelling closes
	 * the dialog and returns.
	 */
	void importIntoCollection(ServerConnection serverConnection, String db, String collection) {
		ImportDialog dialog = new ImportDialog(serverConnection, this.connectionService.launchTool(getShell(), this.connectionService.getConnectionManager()::getDefaultBackgroundOperations, "mongorestore",
											   ToolKind.MONGORESTORE, (Consumer<Boolean>) this::refreshViews),
				this.connectionService.getLogService(),
				this.connectionService.getPreferences(),
				this.connectionService.getTransferService(),
				db,
				collection);
		if (dialog.open(getShell()) != 0) {
			dialog.close();
			return;
		}
		ImportConfig config = dialog.getConfig();
		List<Integer> tasks = new ArrayList<>();
		// Success and failure callback of the parent. It reports the whole server as changed
		// (database null) and closes the dialog, so the dialog object stays open until the import
		// finishes.
		Function<String, Void> after = success -> {
			connectionService.notifyDatabaseChanged(serverConnection, null);
			dialog.close();
			return null;
		};
		ParentOperation caller = this.operations.startOperation(null, null, after, after, String.format("Import %s", config.getFormat()), 6619136, String.format("Target: %s", serverConnection.getConnectionInfo().getName())).create();
		// Logging the import's kind is best effort: any Throwable is logged at debug level and the
		// import still runs.
		try {
			ConnectionEventBus.INSTANCE.logImport(config.getFormat().name(),
					config instanceof CsvImportConfig && ((CsvImportConfig) config).getImportTarget().getSource() instanceof DatabaseSource,
					config instanceof SqlImportConfig ? ((SqlImportConfig) config).getSqlSource().getConnection().getSettings().getDriver().getType().name() : "");
		}
		catch (Throwable t) {
			Logger.debug(t, "Error attempting to log executed import.", new Object[0]);
		}
		try {
			// Dispatches by format. Formats not listed go to the JSON path when they support
			// single files; otherwise the parent is marked failed.
			switch (config.getFormat()) {
				case CSV: {
					tasks.addAll(importCsv(serverConnection, caller, (CsvImportConfig) config));
					break;
				}
				case BSON_FOLDER:
				case BSON_ARCHIVE: {
					tasks.addAll(importBson(serverConnection, caller, (BsonImportConfig) config));
					break;
				}
				case COLLECTION: {
					tasks.addAll(importCollection(serverConnection, caller, (CollectionImportConfig) config));
					break;
				}
				case SQL_LIVE_TABLE: {
					tasks.addAll(importFromSql(serverConnection, caller, (SqlImportConfig) config));
					break;
				}
				default: {
					if (config.getFormat().supportsSingleFile) {
						tasks.addAll(importJsonSources(serverConnection, caller, (JsonImportConfig) config));
						break;
					}
					Logger.warn("Unhandled import category: {0}", config.getFormat());
					caller.setStatus("Failed", "Unsupported import type " + config.getFormat());
				}
			}
		}
		catch (Exception ex) {
			// A setup failure marks the parent "Error" and runs the after callback directly, which
			// also closes the dialog.
			Logger.error(ex);
			caller.setStatus("Error", ex.getMessage());
			after.apply(ex.getMessage());
		}
		// The parent is ended whatever happened above, and the full operations panel is shown.
		this.operations.endOperation(caller);
		hideOperations();
	}

	/**
	 * Runs a single-collection export through CollectionExportDialog with its options hidden. The
	 * shell, task service and preferences are passed as suppliers, and errors open an error
	 * dialog.
	 */
	void exportCollection(ServerConnection serverConnection, String db, String collection) {
		new CollectionExportDialog(serverConnection, db, collection, connectionService.getConnectionManager(), operations)
				.setShowOptions(false).setShell(this::getShell)
				.setFileChooser(connectionService.getFileChooser(getShell()))
				.setTaskService(() -> connectionService.getTaskService())
				.setPreferences(connectionService::getPreferences)
				.onError((Consumer<Exception>) ex -> Dialogs.openError(getShell(), "Export '" + db + '.' + collection + '"', "Error exporting collection\n\n" + ex.getMessage())).run();
		hideOperations();
	}

	/**
	 * A selection of exactly one (database, collection) pair takes the single-collection path.
	 */
	void exportCollections(ServerConnection serverConnection, Collection collections, List selectedNames) {
		if (selectedNames != null && selectedNames.size() == 1) {
			exportCollection(serverConnection, (String) ((Pair) selectedNames.get(0)).getFirst(), (String) ((Pair) selectedNames.get(0)).getSecond());
			return;
		}
		ExportDialog wizard = new ExportDialog(serverConnection,
				connectionService.getFileChooser(getShell()),
				connectionService.getTaskService(),
				connectionService.getPreferences(),
				collections,
				selectedNames);
		if (wizard.open(getShell()) != 0) {
			wizard.close();
			return;
		}
		List<ExportItem> databaseAndCollections = wizard.getSelectedItems();
		if (databaseAndCollections.size() == 0) {
			return;
		}
		List<Integer> tasks = new ArrayList<>(databaseAndCollections.size());
		Function<String, Void> close = msg -> {
			wizard.close();
			return null;
		};
		// The root operation closes the wizard on both success and failure.
		ParentOperation caller = this.operations.startOperation(null, null, close, close, "Export", 2424832,
				String.format("Source: %s", serverConnection.getConnectionInfo().getName())).create();
		// dbNames.get(name) gives the per-database child operation that this function creates
		// under the root.
		OperationMap dbNames = new OperationMap((Function<String, ParentOperation>) dbName -> this.operations.startOperation(caller, null, null, null, dbName, 327680, new String[0]).create());
		// The logged scope, format and table type come from the first item only.
		ConnectionEventBus.INSTANCE.logExport(databaseAndCollections.get(0).getScope().name(), wizard.getConfig().getFormat().name(),
				databaseAndCollections.get(0).getOptions() instanceof TableSource ? ((TableSource) databaseAndCollections.get(0).getOptions()).getType().name() : "");
		databaseAndCollections.forEach(item -> {
			// Items without a file target are logged and skipped.
			if (!(item.getOutputTarget() instanceof FileSourceFactory)) {
				Logger.error("Only file exports are supported");
				return;
			}
			FileSourceFactory fileTarget = (FileSourceFactory) item.getOutputTarget();
			ExportFormat settings = item.getFormat();
			// Formats that write one file per item, CSV and SQL included, export each collection
			// to the item's absolute path under a child of its database operation. A failure marks
			// only that child.
			if (settings.supportsMultiple || settings == ExportFormat.CSV || settings == ExportFormat.SQL) {
				String collectionName = item.getCollection();
				ExportTarget options = item.getOptions();
				Path singleFile = fileTarget.getPath().toAbsolutePath();
				ParentOperation o = this.operations.startOperation((ParentOperation) dbNames.get(item.getDatabase()), null, null, null, collectionName + "" + singleFile,
						2228224, new String[0]).create();
				try {
					tasks.add(this.connectionService.getConnectionManager().exportToFile(serverConnection,
							item.getDatabase(),
							collectionName,
							o,
							singleFile.toString(),
							settings,
							options,
							"",
							"",
							"",
							0,
							0));
				}
				catch (Exception ex) {
					o.setStatus("Failed", ex.getMessage());
					Logger.warn(ex, "exporting collections", new Object[0]);
				}
			} else if (settings.supportsCollections) {
				Map named = new OperationMap((Function<Pair, ParentOperation>) pair -> this.operations.startOperation((ParentOperation) dbNames.get(pair.getFirst()), null, null, null,
						(String) pair.getSecond(), 2228224, new String[0]).create());
				try {
					tasks.add(this.connectionService.getConnectionManager().exportItem(serverConnection, item, caller, dbNames, named));
				}
				catch (Exception ex) {
					Logger.warn(ex, "exporting collections", new Object[0]);
					// A failure is marked at the item's scope: the root for a server export, the
					// database operation for a database export, and otherwise the collection's
					// operation.
					if (item.isServer()) {
						caller.setStatus("Error", ex.getMessage());
					} else if (item.isDatabaseScope()) {
						((ParentOperation) dbNames.get(item.getDatabase())).setStatus("Error", ex.getMessage());
					} else {
						((ParentOperation) named.get(new Pair(item.getDatabase(), item.getCollection()))).setStatus("Error", ex.getMessage());
					}
				}
			}
		});
		this.operations.endOperation(caller);
		hideOperations();
	}

	/**
	 * One child operation under the import's parent; its callback reports the target database as
	 * changed.
	 */
	private List importFromSql(ServerConnection serverConnection, ParentOperation caller, SqlImportConfig config) {
		String collection = config.getCollection();
		String db = config.getDatabase();
		Function<String, Void> after = obj -> {
			connectionService.notifyDatabaseChanged(serverConnection, db);
			return null;
		};
		ParentOperation o = this.operations.startOperation(caller, null, after, after,
				config.getTypeName() + "" + db + '.' + collection, 4259840, "Importing documents").create();
		int taskId = this.connectionService.getConnectionManager().importSqlTable(serverConnection, o, config);
		o.track(taskId);
		return Collections.singletonList(taskId);
	}

	private List importCsv(ServerConnection serverConnection, ParentOperation caller, CsvImportConfig config) {
		ImportTarget target = config.getImportTarget();
		// A CSV import from a collection source throws. importIntoCollection catches the exception
		// and marks the parent "Error".
		if (target.getSource() instanceof CollectionSource) {
			throw new UnsupportedOperationException("CSV import from " + target.getSource() + " is not supported");
		}
		String collection = target.getCollection();
		String db = target.getDatabase();
		DuplicateHandling handling = target.getDuplicateHandling();
		Function<String, Void> after = obj -> {
			connectionService.notifyDatabaseChanged(serverConnection, db);
			return null;
		};
		// A validation request is only logged as unsupported, and the import goes ahead.
		if (target.shouldValidate()) {
			Logger.warn("CSV file validation is not supported");
		}
		ParentOperation o = this.operations.startOperation(caller, null, after, after,
				target.getSource() + "" + db + '.' + collection, 2752512, "Importing documents").create();
		int taskId = this.connectionService.getConnectionManager().importCsv(target.getSource(), config, serverConnection, db, collection, o, handling);
		o.track(taskId);
		return Collections.singletonList(taskId);
	}

	private List importJsonSources(ServerConnection serverConnection, ParentOperation caller, JsonImportConfig config) {
		List<Integer> tasks = new ArrayList<>();
		for (ImportTarget item : (List<ImportTarget>) config.getTargets()) {
			ImportSource source = item.getSource();
			String collection = item.getCollection();
			String db = item.getDatabase();
			DuplicateHandling handling = item.getDuplicateHandling();
			Function<String, Void> after = obj -> {
				connectionService.notifyDatabaseChanged(serverConnection, db);
				return null;
			};
			// file sources marked for validation are validated first and imported once validation succeeds
			if (source instanceof FileSourceFactory && item.shouldValidate()) {
				String path = ((FileSourceFactory) source).getPath().toString();
				// Validation and import are children of one parent. A successful validation starts
				// the import in its callback; a failed validation fails both the import and the
				// parent, and a failed import fails the parent.
				ParentOperation parent = this.operations.startOperation(caller, null, after, after,
						path + "" + db + '.' + collection, 393216).create();
				ParentOperation validateOperation = this.operations.startOperation(parent, null, null, null, "Validating JSON file -",
						2686976, new String[0]).create();
				ParentOperation importOperation = this.operations.startOperation(parent, null, null, null, "Importing documents -",
						2686976, new String[0]).create();
				validateOperation.onSuccess((Function<String, Void>) success -> {
					int taskId = this.connectionService.getConnectionManager().importJson(serverConnection, db, collection, importOperation, source, handling);
					importOperation.track(taskId);
					parent.track(taskId);
					// The import's id is added to tasks from inside the callback, after this
					// method has already returned the list.
					tasks.add(taskId);
					return null;
				});
				validateOperation.onFailure((Function<String, Void>) failure -> {
					importOperation.fail(failure);
					this.operations.failOperation(parent);
					return null;
				});
				importOperation.onFailure((Function<String, Void>) failure -> {
					this.operations.failOperation(parent);
					return null;
				});
				// Only the validation task starts now.
				int taskId = this.connectionService.getConnectionManager().validateJson(path, validateOperation);
				validateOperation.track(taskId);
				parent.track(taskId);
				tasks.add(taskId);
				continue;
			}
			ParentOperation o = this.operations.startOperation(caller, null, after, after,
					source + "" + db + '.' + collection, 2752512, "Importing documents").create();
			int taskId = -1;
			// JSON import does not support a collection source. Its operation gets a status
			// message, taskId stays -1, and the operation is neither tracked nor listed.
			if (source instanceof CollectionSource) {
				o.setStatus("", "JSON import from " + source + " is not supported");
			} else {
				taskId = this.connectionService.getConnectionManager().importJson(serverConnection, db, collection, o, source, handling);
			}
			if (taskId < 0) continue;
			o.track(taskId);
			tasks.add(taskId);
		}
		return tasks;
	}

	/**
	 * Delegates the whole BSON import, folder or archive, to the connection manager, which
	 * receives the OperationsManager and the parent.
	 */
	private List importBson(ServerConnection serverConnection, ParentOperation caller, BsonImportConfig config) {
		return this.connectionService.getConnectionManager().importBson(serverConnection, this.operations, caller, config);
	}

	private List importCollection(ServerConnection serverConnection, ParentOperation caller, CollectionImportConfig config) throws ConnectionException {
		CollectionSource source = config.getSource();
		// the import reads through a connection of its own, which it closes when done
		ServerConnection sourceConnection = this.connectionService.getPreferences().openConnection(new ConnectionInfo(source.getServerConnection().getConnectionInfo()));
		// An openConnection failure throws ConnectionException, which importIntoCollection's catch
		// reports as "Error" on the parent.
		String collection = config.getCollection();
		String db = config.getDatabase();
		DuplicateHandling handling = config.duplicateHandling;
		Function<String, Void> after = obj -> {
			connectionService.notifyDatabaseChanged(serverConnection, db);
			return null;
		};
		ParentOperation o = this.operations.startOperation(caller, null, after, after,
				source.getTypeLabel() + "" + db + '.' + collection, 2752512, "Importing documents").create();
		int taskId = this.connectionService.getConnectionManager().importFromCollection(serverConnection, db, collection, o, sourceConnection,
				source.getDatabase(), source.getCollection(), handling, this.connectionService.getPreferences());
		o.track(taskId);
		return Collections.singletonList(taskId);
	}

}
