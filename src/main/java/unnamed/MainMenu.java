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
	TabHost tabs;
	private boolean enabledAll;

	/** Aggregate */
	public MenuItem itemA;
	/** IntelliShell */
	public MenuItem itemB;
	/** SQL */
	public MenuItem itemC;
	/** Map-Reduce */
	public MenuItem itemD;
	/** Export */
	public MenuItem itemE;
	/** Import */
	public MenuItem itemF;
	/** Schema */
	public MenuItem itemI;
	/** Collection, database and all statistics */
	public MenuItem itemG1;
	public MenuItem itemG2;
	public MenuItem itemG3;
	/** Open, save and save-as script */
	public MenuItem itemH1;
	public MenuItem itemH2;
	public MenuItem itemH3;
	/** Close the tab; close the other tabs, those to the left, those to the right, all tabs */
	public MenuItem itemJ1;
	public MenuItem itemJ2;
	public MenuItem itemJ3;
	public MenuItem itemJ4;
	public MenuItem itemJ5;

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
		for (final MenuItem item : new MenuItem[]{itemA, itemB, itemC, itemD, itemE, itemF, itemI, itemG1, itemG2, itemG3,
				itemH1, itemH2, itemH3, itemJ1, itemJ2, itemJ3, itemJ4, itemJ5}) {
			DisplayMetrics.setEnabledSafe(item, enabled);
		}
	}

	public void attachTabs(final TabHost tabs) {
		this.tabs = tabs;
	}

	private TabHost tabs() {
		return tabs != null && !tabs.isDisposed() ? tabs : TabHost.findByShell(bar.getShell());
	}

	public void buildFileMenu() {
		final Menu menu = menu("&File");
		itemH1 = switched(menu, "&Open Script...", e -> owner.openScriptFor(tabs()));
		itemH2 = switched(menu, "&Save Script", e -> owner.saveScriptFor(tabs()));
		itemH3 = switched(menu, "Save Script &As...", e -> owner.saveAsScriptFor(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		itemJ1 = switched(menu, "Close &Tab", new CloseCurrentTabSelectionListener(owner));
		itemJ2 = switched(menu, "Close &Other Tabs", new CloseOtherTabsSelectionListener(owner));
		itemJ3 = switched(menu, "Close Tabs to the &Left", new CloseTabsToLeftSelectionListener(owner));
		itemJ4 = switched(menu, "Close Tabs to the &Right", new CloseTabsToRightSelectionListener(owner));
		itemJ5 = switched(menu, "Close A&ll Tabs", new CloseAllTabsSelectionListener(owner));
		new MenuItem(menu, SWT.SEPARATOR);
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
		final TreeItem[] selection = owner.getTreePanel().getTree().getSelection();
		if (selection.length > 0 && selection[0].getData() instanceof NodeBase) {
			final NodeBase node = (NodeBase) selection[0].getData();
			owner.openCurrentOperations(tabs(), node.getServerConnection(), node.getDatabaseName(), node instanceof CollectionNode ? node.getName() : null);
		}
	}

	public void buildDatabaseMenu() {
		final Menu menu = menu("&Database");
		item(menu, "Add &Collection...", e -> owner.createCollection());
		item(menu, "Add &View...", e -> owner.addView());
		item(menu, "&Stored Functions", e -> owner.showStoredFunctions());
		new MenuItem(menu, SWT.SEPARATOR);
		itemG1 = switched(menu, "C&ollection Statistics", e -> owner.showCollectionStats());
		itemG2 = switched(menu, "&Database Statistics", e -> owner.showDatabaseStats());
		itemG3 = switched(menu, "&All Statistics", e -> owner.showAllStats());
		new MenuItem(menu, SWT.SEPARATOR);
		item(menu, "&Users", new ManageUsersSelectionListener(owner));
		item(menu, "&Roles", new ManageRolesSelectionListener(owner));
		new MenuItem(menu, SWT.SEPARATOR);
		item(menu, "Drop Data&base", e -> owner.dropDatabase());
	}

	public void buildToolsMenu() {
		final Menu menu = menu("&Tools");
		itemB = switched(menu, "&IntelliShell", e -> owner.intelliShellCurrent(tabs()));
		itemC = switched(menu, "&SQL", e -> owner.sqlCurrent(tabs()));
		itemA = switched(menu, "&Aggregate", e -> owner.aggregateCurrent(tabs()));
		itemD = switched(menu, "&Map-Reduce", e -> owner.mapReduceCurrent(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		itemE = switched(menu, "&Export...", new ExportCurrentSelectionListener(owner));
		itemF = switched(menu, "I&mport...", e -> owner.importCurrent(tabs()));
		new MenuItem(menu, SWT.SEPARATOR);
		itemI = switched(menu, "Sc&hema", new EditActionListener(owner));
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
		final Menu menu = new Menu(bar.getShell(), SWT.DROP_DOWN);
		header.setMenu(menu);
		return menu;
	}

	private static MenuItem item(final Menu menu, final String text, final Consumer<SelectionEvent> action) {
		return item(menu, text, SelectionListener.widgetSelectedAdapter(action));
	}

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
		item.setEnabled(enabledAll);
		return item;
	}
}
