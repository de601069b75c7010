/*
 * Builds eight drop-down menus on the given bar, in the order create calls them. Each header is a
 * cascade item whose drop-down belongs to the bar's shell. Items the owner switches by tab are
 * kept in public fields and made through switched. switched applies the last setEnabledAll value,
 * so items built after that call start in the same state. Actions that need a tab host resolve it
 * at click time through tabs(): the attached host while it is alive, otherwise the one found for
 * the bar's shell.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The menu bar of a window with tabs: File, Edit, View, Connection, Server, Database, Tools and
 * Help. The owner enables the public items for the active tab (updateMenuState); the script and
 * tool items act on the tabs attached, else on those of the menu bar's window.
 */
public class MainMenu {
	final AppWindow owner;
	final Menu bar;
	/**
	 * Tab host used by the script and tool actions. It may be null until attachTabs sets it, and
	 * attachTabs can replace it at any time.
	 */
	TabHost tabs;
	/**
	 * Last value given to setEnabledAll, false until then. switched gives it to each item as the
	 * item is made.
	 */
	private boolean enabledAll;

	/** Aggregate */
	public MenuItem aggregateItem;
	/** IntelliShell */
	public MenuItem intelliShellItem;
	/** SQL */
	public MenuItem sqlItem;
	/** Map-Reduce */
	public MenuItem mapReduceItem;
	/** Export */
	public MenuItem exportItem;
	/** Import */
	public MenuItem importItem;
	/** Schema */
	public MenuItem schemaItem;
	/** Collection, database and all statistics */
	public MenuItem collectionStatsItem;
	public MenuItem databaseStatsItem;
	public MenuItem allStatsItem;
	/** Open, save and save-as script */
	public MenuItem openScriptItem;
	public MenuItem saveScriptItem;
	public MenuItem saveScriptAsItem;
	/** Close the tab; close the other tabs, those to the left, those to the right, all tabs */
	public MenuItem closeTabItem;
	public MenuItem closeOtherTabsItem;
	public MenuItem closeTabsLeftItem;
	public MenuItem closeTabsRightItem;
	public MenuItem closeAllTabsItem;

	/**
	 * tabs may be null; tabs() then falls back to the host found for the bar's shell.
	 */
	public MainMenu(final AppWindow owner, final TabHost tabs, final Menu bar) {
		this.owner = owner;
		this.tabs = tabs;
		this.bar = bar;
	}

	public MainMenu(final AppWindow owner, final Menu bar) {
		this(owner, null, bar);
	}

	/**
	 * Builds all the menus.
	 */
	public void create() {
		// The headers appear on the bar in this call order, because menu appends each cascade item
		// at the end.
		buildFileMenu();
		buildEditMenu();
		buildViewMenu();
		buildConnectionMenu();
		buildServerMenu();
		buildDatabaseMenu();
		buildToolsMenu();
		buildHelpMenu();
	}

	/**
	 * Enables or disables every item the owner switches by tab, those made so far and those made
	 * later.
	 */
	public void setEnabledAll(final boolean enabled) {
		this.enabledAll = enabled;
		// Items not built yet are still null in this array. The stored flag reaches them later,
		// when switched creates them.
		for (final MenuItem item : new MenuItem[]{aggregateItem, intelliShellItem, sqlItem, mapReduceItem, exportItem, importItem,
				schemaItem, collectionStatsItem, databaseStatsItem, allStatsItem, openScriptItem, saveScriptItem, saveScriptAsItem,
				closeTabItem, closeOtherTabsItem, closeTabsLeftItem, closeTabsRightItem, closeAllTabsItem}) {
			DisplayMetrics.setEnabledSafe(item, enabled);
		}
	}

	/**
	 * Only swaps the host that later clicks resolve to. Items already enabled or disabled keep
	 * their state.
	 */
	public void attachTabs(final TabHost tabs) {
		this.tabs = tabs;
	}

	private TabHost tabs() {
		// Evaluated on every click, so an attached host that has since been disposed is skipped in
		// favour of the host of the bar's shell.
		return tabs != null && !tabs.isDisposed() ? tabs : TabHost.findByShell(bar.getShell());
	}

	public void buildFileMenu() {
		final Menu menu = menu("&File");
		// The script items pass the resolved host so they act on the tabs of that window.
		openScriptItem = switched(menu, "&Open Script...", e -> owner.openScriptFor(tabs()));
		saveScriptItem = switched(menu, "&Save Script", e -> owner.saveScriptFor(tabs()));
		saveScriptAsItem = switched(menu, "Save Script &As...", e -> owner.saveAsScriptFor(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		closeTabItem = switched(menu, "Close &Tab", new CloseCurrentTabSelectionListener(owner));
		closeOtherTabsItem = switched(menu, "Close &Other Tabs", new CloseOtherTabsSelectionListener(owner));
		closeTabsLeftItem = switched(menu, "Close Tabs to the &Left", new CloseTabsToLeftSelectionListener(owner));
		closeTabsRightItem = switched(menu, "Close Tabs to the &Right", new CloseTabsToRightSelectionListener(owner));
		closeAllTabsItem = switched(menu, "Close A&ll Tabs", new CloseAllTabsSelectionListener(owner));
		new MenuItem(menu, SWT.SEPARATOR);
		// Exit closes the shell this menu bar belongs to.
		item(menu, "E&xit", e -> bar.getShell().close());
	}

	public void buildEditMenu() {
		final Menu menu = menu("&Edit");
		item(menu, "&Preferences...", e -> owner.showConfig(bar.getShell()));
	}

	public void buildViewMenu() {
		final Menu menu = menu("&View");
		item(menu, "&Operations", e -> owner.hideOperations());
		item(menu, "&Refresh", e -> owner.refreshViews(true));
	}

	public void buildConnectionMenu() {
		final Menu menu = menu("&Connection");
		item(menu, "&Connect...", e -> owner.connectionService.connect());
		item(menu, "Connect to &Replica Member", e -> owner.connectReplicaMember());
	}

	public void buildServerMenu() {
		final Menu menu = menu("&Server");
		item(menu, "Server &Info", e -> owner.showServerInfo());
		item(menu, "Server &Status", e -> owner.showServerStatus());
		item(menu, "Server Status &Charts", e -> owner.showServerStatusCharts());
		item(menu, "Current &Operations", e -> showCurrentOperations());
	}

	/**
	 * The operations running on the server of the selected tree node; on a collection's namespace
	 * when a collection is selected.
	 */
	private void showCurrentOperations() {
		// Only the first selected tree item counts. An empty selection, or data that is not a
		// NodeBase, does nothing.
		final TreeItem[] selection = owner.getTreePanel().getTree().getSelection();
		if (selection.length > 0 && selection[0].getData() instanceof NodeBase) {
			final NodeBase node = (NodeBase) selection[0].getData();
			// The collection name is passed only for a CollectionNode; any other node passes null.
			owner.openCurrentOperations(tabs(), node.getServerConnection(), node.getDatabaseName(), node instanceof CollectionNode ? node.getName() : null);
		}
	}

	public void buildDatabaseMenu() {
		final Menu menu = menu("&Database");
		item(menu, "Add &Collection...", e -> owner.createCollection());
		item(menu, "Add &View...", e -> owner.addView());
		item(menu, "&Stored Functions", e -> owner.showStoredFunctions());
		new MenuItem(menu, SWT.SEPARATOR);
		collectionStatsItem = switched(menu, "C&ollection Statistics", e -> owner.showCollectionStats());
		databaseStatsItem = switched(menu, "&Database Statistics", e -> owner.showDatabaseStats());
		allStatsItem = switched(menu, "&All Statistics", e -> owner.showAllStats());
		new MenuItem(menu, SWT.SEPARATOR);
		item(menu, "&Users", new ManageUsersSelectionListener(owner));
		item(menu, "&Roles", new ManageRolesSelectionListener(owner));
		new MenuItem(menu, SWT.SEPARATOR);
		item(menu, "Drop Data&base", e -> owner.dropDatabase());
	}

	public void buildToolsMenu() {
		final Menu menu = menu("&Tools");
		intelliShellItem = switched(menu, "&IntelliShell", e -> owner.intelliShellCurrent(tabs()));
		sqlItem = switched(menu, "&SQL", e -> owner.sqlCurrent(tabs()));
		aggregateItem = switched(menu, "&Aggregate", e -> owner.aggregateCurrent(tabs()));
		mapReduceItem = switched(menu, "&Map-Reduce", e -> owner.mapReduceCurrent(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		exportItem = switched(menu, "&Export...", new ExportCurrentSelectionListener(owner));
		importItem = switched(menu, "I&mport...", e -> owner.importCurrent(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		// Schema is switched by tab, whereas Compare is a plain item that setEnabledAll never
		// touches.
		schemaItem = switched(menu, "Sc&hema", new EditActionListener(owner));
		item(menu, "&Compare", new CloseActionListener2(owner));
	}

	public void buildHelpMenu() {
		final Menu menu = menu("&Help");
		item(menu, "&License...", e -> owner.showLicenseDialog(bar.getShell(), null));
		item(menu, "&Feedback", new FeedbackLinkListener(owner));
	}

	private Menu menu(final String text) {
		final MenuItem header = new MenuItem(bar, SWT.CASCADE);
		header.setText(text);
		// An SWT drop-down menu takes a shell as its parent rather than the bar; setMenu on the
		// header links the two.
		final Menu menu = new Menu(bar.getShell(), SWT.DROP_DOWN);
		header.setMenu(menu);
		return menu;
	}

	/**
	 * Wraps the lambda so it runs only on widgetSelected; default selection is ignored.
	 */
	private static MenuItem item(final Menu menu, final String text, final Consumer<SelectionEvent> action) {
		return item(menu, text, SelectionListener.widgetSelectedAdapter(action));
	}

	/**
	 * Appends a push item at the end of the menu and returns it so the caller can keep a
	 * reference.
	 */
	static MenuItem item(final Menu menu, final String text, final SelectionListener listener) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}

	/**
	 * An item the owner switches by tab.
	 */
	private MenuItem switched(final Menu menu, final String text, final Consumer<SelectionEvent> action) {
		return switched(menu, text, SelectionListener.widgetSelectedAdapter(action));
	}

	private MenuItem switched(final Menu menu, final String text, final SelectionListener listener) {
		final MenuItem item = item(menu, text, listener);
		// New switched items take the stored flag, so they stay disabled until setEnabledAll(true)
		// has been called.
		item.setEnabled(enabledAll);
		return item;
	}
}
