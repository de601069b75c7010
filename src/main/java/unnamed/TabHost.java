package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A tab area: a tab folder whose tabs close when they agree (close button, tab context menu or
 * the close methods). After a tab is shown or closed the folder's selection listeners hear of it.
 */
public class TabHost extends Composite {
	private static final List<TabHost> hosts = new ArrayList<>();

	final ComponentContainer tabFolder;

	public TabHost(final Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		tabFolder = new ComponentContainer(this, SWT.BORDER);
		tabFolder.addCTabFolder2Listener(new TabCloseAdapter());
		tabFolder.addListener(SWT.MenuDetect, this::showTabMenu);
		hosts.add(this);
		addDisposeListener(e -> hosts.remove(this));
	}

	/**
	 * Every tab area that is open.
	 */
	public static List<TabHost> all() {
		return new ArrayList<>(hosts);
	}

	public static TabHost findByShell(final Shell shell) {
		for (final TabHost host : hosts) {
			if (!host.isDisposed() && host.getShell() == shell) {
				return host;
			}
		}
		return null;
	}

	/**
	 * Closes the tabs of every tab area.
	 */
	public static void closeAll() {
		for (final TabHost host : all()) {
			if (!host.isDisposed()) {
				host.closeAllTabs();
			}
		}
	}

	/**
	 * The folder in which new tab panels are made.
	 */
	public ComponentContainer getContainer() {
		return tabFolder;
	}

	public ClosableTab addTab(final ComponentContainer folder, final int style) {
		final ClosableTab tab = new ClosableTab(folder, style);
		tab.addListener(SWT.Dispose, new TabFolderRefreshListener(this));
		// a closed tab's panel goes with it, whichever way the tab was closed
		tab.addListener(SWT.Dispose, e -> {
			if (!DisplayMetrics.isNullOrDisposed(tab.getControl())) {
				tab.getControl().dispose();
			}
		});
		return tab;
	}

	public void showTab(final ClosableTab tab) {
		tab.getParent().setSelection(tab);
		DisplayMetrics.refreshTabFolder(tabFolder);
	}

	public ClosableTab getActiveTab() {
		final CTabItem selected = tabFolder.getSelection();
		return selected instanceof ClosableTab ? (ClosableTab) selected : null;
	}

	public List<ClosableTab> getTabs() {
		final List<ClosableTab> tabs = new ArrayList<>();
		for (final CTabItem item : tabFolder.getItems()) {
			if (item instanceof ClosableTab) {
				tabs.add((ClosableTab) item);
			}
		}
		return tabs;
	}

	public Control getSelectedControl() {
		final CTabItem selected = tabFolder.getSelection();
		return selected == null ? null : selected.getControl();
	}

	/**
	 * The content of the selected tab if it is of the given type, else null.
	 */
	public Control findTab(final Class type) {
		final Control control = getSelectedControl();
		return type.isInstance(control) ? control : null;
	}

	public void closeTab(final CTabItem tab) {
		closeTabs(Arrays.asList(tab));
	}

	public void closeOthers(final CTabItem tab) {
		closeTabs(beside(tab, true, true));
	}

	public void closeLeftOf(final CTabItem tab) {
		closeTabs(beside(tab, true, false));
	}

	public void closeRightOf(final CTabItem tab) {
		new TabCloseListener(this, tab).handleEvent(null);
	}

	public void closeAllTabs() {
		closeTabs(Arrays.asList(tabFolder.getItems()));
	}

	/**
	 * Closes the tabs if every one of them agrees; tabs without a close button stay open.
	 */
	private void closeTabs(final List<CTabItem> tabs) {
		for (final CTabItem tab : tabs) {
			if (tab.getShowClose() && !DisplayMetrics.canClose(tab)) {
				return;
			}
		}
		for (final CTabItem tab : tabs) {
			if (tab.getShowClose()) {
				tab.dispose();
			}
		}
	}

	private List<CTabItem> beside(final CTabItem tab, final boolean left, final boolean right) {
		final List<CTabItem> items = Arrays.asList(tabFolder.getItems());
		final int index = items.indexOf(tab);
		final List<CTabItem> result = new ArrayList<>();
		for (int i = 0; index >= 0 && i < items.size(); i++) {
			if (i < index && left || i > index && right) {
				result.add(items.get(i));
			}
		}
		return result;
	}

	private void showTabMenu(final Event event) {
		final CTabItem tab = tabFolder.getItem(tabFolder.toControl(event.x, event.y));
		if (tab == null) {
			return;
		}
		final Menu menu = new Menu(tabFolder);
		addMenuItem(menu, "Close", e -> closeTab(tab));
		addMenuItem(menu, "Close Others", e -> closeOthers(tab));
		addMenuItem(menu, "Close Tabs to the Left", e -> closeLeftOf(tab));
		addMenuItem(menu, "Close Tabs to the Right", new TabCloseListener(this, tab));
		addMenuItem(menu, "Close All", e -> closeAllTabs());
		menu.addListener(SWT.Hide, e -> getDisplay().asyncExec(menu::dispose));
		menu.setLocation(event.x, event.y);
		menu.setVisible(true);
	}

	private static void addMenuItem(final Menu menu, final String text, final Listener listener) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, listener);
	}
}
