/*
 * Keeps the explorer tree in step with the connections and turns the user's gestures into calls on
 * the main window. Database and collection nodes load lazily: the content provider first asks a
 * node to reload, and only if it is still unloaded has the connection read names in the
 * background; the callback from whenRead then reloads the node and redraws it on the UI thread.
 * Every action reads the viewer's current selection, most often its first node, and dispatches on
 * that node's type. The same selection drives the context menu, which is rebuilt each time it
 * opens, and the toolbar state. Refresh picks one of three scopes from the selection.
 */
package unnamed;

import static unnamed.MainMenu.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.common.base.Strings;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

/**
 * The explorer tree of the main window: the connected servers (the input, a list of ServerNode),
 * their databases, collections, views, buckets and indexes, read from the connections as they are
 * shown. The tree is made directly in the given parent; its context menu, keys and mouse run the
 * window's actions on the selected nodes.
 */
public class ExplorerView {
	/**
	 * The main window: every action is delegated to it, and it supplies the node images, the tab
	 * folder and the connection service.
	 */
	final AppWindow actions;
	/**
	 * Its input must be a List of ServerNode, as getElements and findDatabase assume.
	 */
	final TreeViewer viewer;

	public ExplorerView(final Composite parent, final AppWindow actions) {
		this.actions = actions;
		// MULTI allows several selected nodes, which copy, delete, export, disconnect, copyName
		// and the refresh scope all act on.
		this.viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				// The input is the list of server nodes, and each one becomes a root.
				return ((List) input).toArray();
			}

			@Override
			public Object[] getChildren(final Object node) {
				// An unloaded database first tries reload(). If it is still unloaded, its
				// collection names are read in the background, and until then it shows whatever
				// children it already has, maybe none.
				if (node instanceof DatabaseNode && !((DatabaseNode) node).isLoaded()) {
					((DatabaseNode) node).reload();
					if (!((DatabaseNode) node).isLoaded()) {
						refreshDatabase((DatabaseNode) node);
					}
				} else if (node instanceof CollectionNode && !((CollectionNode) node).isLoaded()) {
					((CollectionNode) node).reload();
					// The same lazy load applies to a collection, whose children come from its
					// index names.
					if (!((CollectionNode) node).isLoaded()) {
						loadIndexes((CollectionNode) node);
					}
				}
				// Returns at once, even while a read is pending; whenRead refreshes the node again
				// when the read completes.
				return ((NodeBase) node).getChildren().toArray();
			}

			@Override
			public Object getParent(final Object node) {
				return ((NodeBase) node).getParent();
			}

			@Override
			public boolean hasChildren(final Object node) {
				if (node instanceof DatabaseNode) {
					// An unloaded database or collection reports children, so the tree shows an
					// expand arrow before anything is read; expanding it calls getChildren, which
					// starts the load.
					return !((DatabaseNode) node).isLoaded() || !((NodeBase) node).getChildren().isEmpty();
				}
				if (node instanceof CollectionNode) {
					return !((CollectionNode) node).isLoaded() || !((NodeBase) node).getChildren().isEmpty();
				}
				return !((NodeBase) node).getChildren().isEmpty();
			}
		});
		// Only the image is chosen here; the text comes from LabelProvider's default, the node's
		// toString.
		this.viewer.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(final Object node) {
				if (node instanceof ServerNode) {
					return actions.serverImage;
				}
				if (node instanceof DatabaseNode) {
					return actions.databaseImage;
				}
				// Any other kind of node gets no image.
				return node instanceof CollectionNode ? actions.collectionImage : null;
			}
		});
		final Tree tree = getTree();
		// The listener classes are given this view so they can call its public actions.
		tree.addKeyListener(new ReaderKeyListener(this));
		tree.addFocusListener(new FocusGainedListener(this));
		tree.addMouseListener(new CellDoubleClickListener(this));
		// Each selection change sets the toolbar again for the new first node.
		this.viewer.addSelectionChangedListener(e -> applyToolbarState());
		final Menu menu = new Menu(tree);
		// The menu is filled each time it is about to show, so it matches the selection of that
		// moment.
		menu.addMenuListener(MenuListener.menuShownAdapter(e -> fillMenu(menu)));
		tree.setMenu(menu);
	}

	/**
	 * Fills the context menu for the kind of the first selected node: a server, a database or one
	 * of its folders, or a collection, view, bucket or index; with none, only the items all share.
	 */
	private void fillMenu(final Menu menu) {
		// The old items are disposed first; otherwise each opening would append another full set.
		for (final MenuItem item : menu.getItems()) {
			item.dispose();
		}
		final NodeBase node = selected();
		// The checks run in order, so a node that matches more than one of these types takes the
		// first branch.
		if (node instanceof CollectionNode || node instanceof SourceDescriptor || node instanceof BucketNode || node instanceof IndexNode) {
			item(menu, "Open in New Tab...", new OpenInNewTabListener(this));
			item(menu, "Show Details", new ShowDetailsListener(this));
			item(menu, "Edit...", new EditListener(this));
			item(menu, "Rename...", new RenameListener(this));
			item(menu, "Duplicate...", new DuplicateListener(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Add Index...", new AddIndexListener(this));
			// Index Properties appears only on an index, although the rest of this group is shared
			// with collections, views and buckets.
			if (node instanceof IndexNode) {
				item(menu, "Index Properties", new ShowIndexPropertiesListener(this));
			}
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Copy\tCtrl+C", new CopyCollectionsListener(this));
			item(menu, "Paste\tCtrl+V", new PasteButtonListener(this));
			item(menu, "Import...", new ImportDataButtonListener(this));
			item(menu, "Export...", new ExportButtonListener(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Refresh\tCtrl+R", new RefreshButtonListener(this));
			item(menu, "Refresh Selection", new RefreshSelectionButtonListener(this));
		} else if (node instanceof DatabaseNode || node instanceof FolderNode) {
			item(menu, "Add Collection...", new CreateCollectionListener(this));
			item(menu, "Add View...", new AddViewListener(this));
			item(menu, "Add Database...", new CreateDatabaseListener(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Stored Functions", new ShowStoredFunctionsListener(this));
			item(menu, "Drop Stored Functions...", new DropStoredFunctionsListener(this));
			item(menu, "Database Statistics", new ShowDatabaseStatsListener(this));
			item(menu, "All Statistics", new ShowAllStatsListener(this));
			item(menu, "Manage Users", new ManageUsersListener(this));
			item(menu, "Manage Roles", new ManageRolesListener(this));
			new MenuItem(menu, SWT.SEPARATOR);
			// Copy is offered on a database but not on a folder node.
			if (node instanceof DatabaseNode) {
				item(menu, "Copy\tCtrl+C", SelectionListener.widgetSelectedAdapter(e -> copy()));
			}
			item(menu, "Paste\tCtrl+V", new PasteMenuListener(this));
			item(menu, "Import...", new ImportDataMenuListener(this));
			item(menu, "Export...", new ExportMenuListener2(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Refresh\tCtrl+R", new RefreshMenuListener(this));
			item(menu, "Refresh Selection", new RefreshSelectionMenuListener(this));
		} else if (node != null) {
			item(menu, "Add Database...", new CreateDatabaseMenuListener(this));
			item(menu, "Server Info", new ShowServerInfoListener(this));
			item(menu, "Compare/Sync...", new CompareAndSyncListener(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Paste\tCtrl+V", new PasteListener(this));
			item(menu, "Import...", new ImportDataListener(this));
			item(menu, "Export...", new ExportListener2(this));
			new MenuItem(menu, SWT.SEPARATOR);
			item(menu, "Refresh\tCtrl+R", new RefreshToolListener(this));
			item(menu, "Refresh Selection", new RefreshSelectionListener(this));
			item(menu, "New Connection...", new NewConnectionListener(this));
		}
		// Added for every selection, including none, in which case the menu holds just this
		// separator and the three items below.
		new MenuItem(menu, SWT.SEPARATOR);
		item(menu, "Copy Name", new CopyNameListener(this));
		item(menu, "Collapse All", new CollapseAllListener(this));
		item(menu, "Expand All", new ExpandAllListener(this));
	}

	/**
	 * Lets the main toolbar's items, and the Database menu's Collection Statistics, follow the
	 * selected node.
	 */
	private void applyToolbarState() {
		final NodeBase node = selected();
		// Each enable call adds a capability for the node's type. For example, a collection
		// enables IntelliShell, SQL, export, import, aggregate, map-reduce and schema; a database
		// enables the first four plus users and roles; nothing selected enables none of these.
		final OptionsBuilderB options = new OptionsBuilderB();
		if (node != null) {
			options.enableIntelliShell();
		}
		if (node instanceof CollectionNode || node instanceof DatabaseNode) {
			options.enableSql().enableExport().enableImport();
		}
		if (node instanceof CollectionNode) {
			options.enableAggregate().enableMapReduce();
		}
		if (node instanceof DatabaseNode) {
			options.enableUsers().enableRoles();
		}
		if (node instanceof CollectionNode || node instanceof SourceDescriptor) {
			options.enableSchema();
		}
		this.actions.applyToolbarState(options);
		// Collection statistics are enabled only for an ordinary collection; a special collection
		// or any other node disables the item.
		DisplayMetrics.setEnabledSafe(this.actions.getMainMenu().collectionStatsItem, node instanceof CollectionNode && !((CollectionNode) node).isSpecial());
	}

	public void onFocusGained() {
		applyToolbarState();
	}

	/**
	 * Opens a collection's or view's tab, a bucket's browser, an index, the stored functions, the
	 * server information or a replica member's connection.
	 */
	public void openElement(final Object element) {
		// The first matching branch wins, and types not listed here are ignored.
		if (element instanceof SourceDescriptor) {
			final SourceDescriptor view = (SourceDescriptor) element;
			// A view is opened from its view info rather than from its name.
			this.actions.openViewTab(view.getServerConnection(), view.getDatabaseName(), view.getViewInfo());
		} else if (element instanceof CollectionNode) {
			final NodeBase node = (NodeBase) element;
			this.actions.openCollectionTab(node.getServerConnection(), node.getDatabaseName(), node.getName());
		} else if (element instanceof BucketNode) {
			final NodeBase node = (NodeBase) element;
			this.actions.openBucketBrowser(node.getServerConnection(), node.getDatabaseName(), node.getName());
		} else if (element instanceof IndexNode) {
			// The last three branches pass no node to the window.
			this.actions.openIndexTab(element);
		} else if (element instanceof FunctionsFolderNode) {
			this.actions.showStoredFunctionsFor(element);
		} else if (element instanceof ServerInfoNode) {
			this.actions.showServerInfo();
		} else if (element instanceof ReplicaNode) {
			this.actions.connectReplicaMember();
		}
	}

	public void openSelection() {
		// Only the first selected node is opened, even when several are selected.
		openElement(selected());
	}

	/**
	 * Opens the selected collection or view in a new tab, asking for the page size.
	 */
	public void openInNewTab() {
		final NodeBase node = selected();
		if (node instanceof SourceDescriptor) {
			this.actions.openViewWithPageSize(node.getServerConnection(), node.getDatabaseName(), ((SourceDescriptor) node).getViewInfo());
		} else if (node instanceof CollectionNode) {
			// Unlike openElement, these ask for the page size first; any other node type does
			// nothing.
			this.actions.openCollectionViewPrompt(node.getServerConnection(), node.getDatabaseName(), node.getName());
		}
	}

	public void showDetails() {
		final NodeBase node = selected();
		// A folder shares the database statistics action; any node type not listed does nothing.
		if (node instanceof CollectionNode) {
			this.actions.showCollectionStats();
		} else if (node instanceof IndexNode) {
			this.actions.showIndexProperties();
		} else if (node instanceof DatabaseNode || node instanceof FolderNode) {
			this.actions.showDatabaseStats();
		} else if (node instanceof ServerInfoNode) {
			this.actions.showServerInfo();
		}
	}

	/**
	 * Edits the selected index, view pipeline or collection validator.
	 */
	public void edit() {
		final NodeBase node = selected();
		if (node instanceof IndexNode) {
			this.actions.openIndexTab(node);
		} else if (node instanceof SourceDescriptor) {
			this.actions.openViewNode((SourceDescriptor) node);
		} else if (node instanceof CollectionNode) {
			// A collection opens validation and an index opens the same tab that openElement would
			// open; views open their definition.
			this.actions.validateCollection();
		}
	}

	public void rename() {
		final NodeBase node = selected();
		// Only ordinary collections are renamed; views, special collections and other nodes return
		// at once.
		if (!(node instanceof CollectionNode) || ((CollectionNode) node).isSpecial()) {
			return;
		}
		final InputDialog dialog = new InputDialog(this.actions.getShell(), "Rename Collection",
				"New name of " + node.getDatabaseName() + "." + node.getName() + ":", node.getName(), null);
		if (dialog.open() != Window.OK) {
			return;
		}
		// Surrounding spaces are dropped. An empty or unchanged name does nothing, so pressing OK
		// without an edit issues no rename.
		final String name = dialog.getValue().trim();
		if (!name.isEmpty() && !name.equals(node.getName())) {
			this.actions.connectionService.renameCollection((CollectionNode) node, name);
		}
	}

	/**
	 * Copies the selected collections and views into their own database under new names.
	 */
	public void duplicate() {
		final NodeBase node = selected();
		// A node outside any database, such as a server, has no database node, so nothing is
		// duplicated; all selected collections and views go into the first node's database.
		if (node != null && node.getDatabaseNode() != null) {
			this.actions.copyCollectionsTo(getSelectedCollections(), getSelectedViews(), node.getDatabaseNode());
		}
	}

	/**
	 * Keeps the selected databases, or else collections and views, for a paste.
	 */
	public void copy() {
		// Databases take precedence: if any database is selected, only copyDatabases runs.
		if (getSelectedDatabases().isEmpty()) {
			this.actions.copyCollections();
		} else {
			this.actions.copyDatabases();
		}
	}

	/**
	 * Copies what was kept onto the selection: a database into the selected database (onto a
	 * server, into one of its own name there), one collection into the selected collection, else
	 * collections and views into the selected database.
	 */
	public void paste() {
		final NodeBase node = selected();
		if (node == null) {
			return;
		}
		final List collections = new ArrayList<>();
		final List views = new ArrayList<>();
		// Each copied database is copied at once, while collections and views are gathered here
		// and copied together after the loop.
		for (final Object item : this.actions.connectionService.getCopiedItems()) {
			if (item instanceof DatabaseNode) {
				this.actions.copyDatabaseCollections((DatabaseNode) item, targetDatabase(node, ((DatabaseNode) item).getName()));
			} else if (item instanceof SourceDescriptor) {
				views.add(item);
			} else if (item instanceof CollectionNode) {
				collections.add(item);
			}
		}
		// Exactly one collection and no views, pasted onto a collection, is copied into that
		// collection. Two copied collections pasted onto a collection go into that collection's
		// database instead.
		if (collections.size() == 1 && views.isEmpty() && node instanceof CollectionNode) {
			this.actions.copyCollection((CollectionNode) collections.get(0), (CollectionNode) node);
		} else if (!collections.isEmpty() || !views.isEmpty()) {
			this.actions.copyCollectionsTo(collections, views, node.getDatabaseNode());
		}
	}

	/**
	 * For a node inside a database, the result is that database; for a server, it is the database
	 * of the given name, which is created first when absent.
	 */
	private DatabaseNode targetDatabase(final NodeBase node, final String name) {
		if (node.getDatabaseNode() != null) {
			return node.getDatabaseNode();
		}
		NodeBase server = node;
		// Climbs to the root, the server node, whatever the depth of the given node.
		while (server.getParent() != null) {
			server = server.getParent();
		}
		// The database is looked up again after creation so the node returned is the one the tree
		// now holds; the result is null if creation added none.
		if (findDatabase(server.getServerConnection(), name) == null) {
			this.actions.onDatabaseCreated((ServerNode) server, name);
		}
		return findDatabase(server.getServerConnection(), name);
	}

	public void copyName() {
		final List<String> names = new ArrayList<>();
		// Takes the names of all selected nodes in selection order, one per line.
		for (final Object node : ((IStructuredSelection) this.viewer.getSelection()).toList()) {
			names.add(((NodeBase) node).getName());
		}
		final String text = String.join(System.lineSeparator(), names);
		// An empty selection gives an empty string, and the clipboard is left as it is.
		if (text.isEmpty()) {
			return;
		}
		// Each call creates its own Clipboard and disposes it, because it holds native resources.
		final Clipboard clipboard = new Clipboard(getTree().getDisplay());
		clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		clipboard.dispose();
	}

	public void collapseAll() {
		this.viewer.collapseAll();
	}

	public void expandAll() {
		this.viewer.expandAll();
	}

	public void newConnection() {
		this.actions.connectionService.connect();
	}

	/**
	 * Closes the connections of the selected nodes' servers.
	 */
	public void disconnect() {
		final List<ServerConnection> connections = new ArrayList<>();
		// Several selected nodes of one server lead to one disconnect: connections are collected
		// without duplicates, in the order first seen.
		for (final Object node : ((IStructuredSelection) this.viewer.getSelection()).toList()) {
			final ServerConnection connection = ((NodeBase) node).getServerConnection();
			if (connection != null && !connections.contains(connection)) {
				connections.add(connection);
			}
		}
		for (final ServerConnection connection : connections) {
			this.actions.connectionService.disconnect(connection);
		}
	}

	/**
	 * Removes the selected servers from the tree (closing their connections) without asking, or
	 * drops the selected database, or the selected collections, views and buckets; a drop asks first.
	 */
	public void deleteSelection() {
		// Only one kind is handled: servers win over databases, and databases over the rest. For
		// example, a selected server and collection removes only the server.
		if (!getSelectedServers().isEmpty()) {
			this.actions.dropServers();
		} else if (!getSelectedDatabases().isEmpty()) {
			this.actions.dropDatabase();
		} else {
			// Collections, views and buckets can all be dropped in one go, each group by its own
			// call.
			if (!getSelectedCollections().isEmpty()) {
				this.actions.dropCollections();
			}
			if (!getSelectedViews().isEmpty()) {
				this.actions.dropViews();
			}
			if (!getSelectedBuckets().isEmpty()) {
				this.actions.dropBuckets();
			}
		}
	}

	/**
	 * Nothing selected: everything; a server, database, folder or collection: the selection; else
	 * the parents of the selected nodes.
	 */
	public RefreshScope getRefreshScope() {
		final List nodes = ((IStructuredSelection) this.viewer.getSelection()).toList();
		// leaves stays true only when the selection is non-empty and holds none of the container
		// types. For example, an index alone gives parent; an index plus a collection gives
		// selection. Exactly one of the three flags is set.
		boolean leaves = !nodes.isEmpty();
		for (final Object node : nodes) {
			leaves &= !(node instanceof ServerNode || node instanceof DatabaseNode || node instanceof FolderNode || node instanceof CollectionNode);
		}
		return new RefreshScope(nodes.isEmpty(), !nodes.isEmpty() && !leaves, leaves);
	}

	public void refresh() {
		final RefreshScope scope = getRefreshScope();
		if (scope.all) {
			refreshAll();
		} else if (scope.selection) {
			refreshSelection();
		} else if (scope.parent) {
			refreshParent();
		}
	}

	/**
	 * Reads the databases of every server again.
	 */
	public void refreshAll() {
		this.actions.connectionService.refreshView();
	}

	public void refreshSelection() {
		for (final Object node : ((IStructuredSelection) this.viewer.getSelection()).toList()) {
			refreshNode((NodeBase) node);
		}
	}

	public void refreshParent() {
		for (final Object node : ((IStructuredSelection) this.viewer.getSelection()).toList()) {
			final NodeBase parent = ((NodeBase) node).getParent();
			// A root node has no parent, so the whole tree is read again and the remaining nodes
			// are skipped. Siblings with the same parent each refresh that parent.
			if (parent == null) {
				refreshAll();
				return;
			}
			refreshNode(parent);
		}
	}

	/**
	 * Reads again what the node, or the server, database or collection it is in, shows.
	 */
	private void refreshNode(final NodeBase selected) {
		NodeBase node = selected;
		// Precondition: a server, database or collection lies on the path to the root; a folder or
		// an index climbs to the nearest of these.
		while (!(node instanceof ServerNode || node instanceof DatabaseNode || node instanceof CollectionNode)) {
			node = node.getParent();
		}
		if (node instanceof ServerNode) {
			// A server is refreshed through the connection service, with no database name given.
			this.actions.connectionService.notifyDatabaseChanged(node.getServerConnection(), null);
		} else if (node instanceof DatabaseNode) {
			refreshDatabase((DatabaseNode) node);
		} else {
			loadIndexes((CollectionNode) node);
		}
	}

	/**
	 * Has the connection read the collection's index names, then shows them.
	 */
	private void loadIndexes(final CollectionNode collection) {
		// The read runs in the connection; whenRead receives its error text, which is null or
		// empty on success.
		collection.getServerConnection().loadIndexNames(collection.getDatabaseName(), collection.getName(), collection.isSpecial(), whenRead(collection));
	}

	/**
	 * The callback of a read: on the UI thread, the node takes what was read and is shown anew. A
	 * failed read leaves it empty.
	 */
	private Function<String, Void> whenRead(final NodeBase node) {
		// On failure the error text is logged, and the node is still reloaded and redrawn, so the
		// tree never waits on a failed read.
		return error -> {
			if (!Strings.isNullOrEmpty(error)) {
				Logger.warn("Reading {0}: {1}", node, error);
			}
			// The read may finish on another thread, and SWT widgets may be touched only on the UI
			// thread, so the update is queued there.
			Display.getDefault().asyncExec(() -> {
				// The window may have closed while the read ran, and touching a disposed tree
				// would throw.
				if (getTree().isDisposed()) {
					return;
				}
				// Only database and collection nodes are passed in, so the else branch casts to
				// CollectionNode.
				if (node instanceof DatabaseNode) {
					((DatabaseNode) node).reload();
				} else {
					((CollectionNode) node).reload();
				}
				// true also updates the labels of the node and of its descendants.
				this.viewer.refresh(node, true);
			});
			return null;
		};
	}

	public Tree getTree() {
		return this.viewer.getTree();
	}

	public TreeViewer getViewer() {
		return this.viewer;
	}

	public boolean hasFocus() {
		// isFocusControl throws on a disposed widget, so disposal is checked first.
		return !getTree().isDisposed() && getTree().isFocusControl();
	}

	/**
	 * Exports the selected collections and those of the selected databases; with none, the export
	 * dialog lets the user choose on the selected server.
	 */
	public void export() {
		// All the exports use the first selected node's server connection.
		final NodeBase node = selected();
		if (node == null) {
			return;
		}
		// This is a new list, so adding the databases' collections to it changes no selection.
		final List<CollectionNode> collections = getSelectedCollections();
		for (final Object database : getSelectedDatabases()) {
			if (!((DatabaseNode) database).isLoaded()) {
				// An unloaded database has its collection names read and waited for here, on the
				// UI thread, so its collection nodes exist before they are listed.
				node.getServerConnection().awaitCollectionNames(((DatabaseNode) database).getName(), false, false);
				((DatabaseNode) database).reload();
				this.viewer.refresh(database, true);
			}
			collections.addAll(((DatabaseNode) database).getCollectionNodes());
		}
		final List names = new ArrayList<>();
		for (final CollectionNode collection : collections) {
			// Each collection becomes a pair of database name and collection name, the form that
			// ExportDialog's selected names are read in.
			names.add(new Pair(collection.getDatabaseName(), collection.getName()));
		}
		this.actions.exportCollections(node.getServerConnection(), collections, names);
	}

	/**
	 * Imports into the selected collection, database or server.
	 */
	public void importData() {
		final NodeBase node = selected();
		if (node != null) {
			// Only a collection node passes a collection name; a database or server passes null.
			this.actions.importIntoCollection(node.getServerConnection(), node.getDatabaseName(), collectionName(node));
		}
	}

	public void aggregateSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode) {
			this.actions.aggregateCollection(this.actions.tabFolder, node.getServerConnection(), node.getDatabaseName(), node.getName());
		}
	}

	public void mapReduceSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode) {
			this.actions.openMapReduce(this.actions.tabFolder, node.getServerConnection(), node.getDatabaseName(), node.getName(), null, "", "");
		}
	}

	public void sqlSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode || node instanceof DatabaseNode) {
			// A database opens the SQL editor without a collection; other node types do nothing.
			this.actions.openSqlEditor(this.actions.tabFolder, node.getServerConnection(), node.getDatabaseName(), collectionName(node));
		}
	}

	public void intelliShellSelected() {
		final NodeBase node = selected();
		if (node != null) {
			// IntelliShell opens for any selected node, with a collection only when the node is
			// one.
			this.actions.openIntelliShell(this.actions.tabFolder, node.getServerConnection(), node.getDatabaseName(), collectionName(node), null, null);
		}
	}

	private static String collectionName(final NodeBase node) {
		return node instanceof CollectionNode ? node.getName() : null;
	}

	/**
	 * The first selected node, or null.
	 */
	private NodeBase selected() {
		// With several nodes selected, this is the one the selection lists first; anything that is
		// not a NodeBase counts as none.
		final Object first = ((IStructuredSelection) this.viewer.getSelection()).getFirstElement();
		return first instanceof NodeBase ? (NodeBase) first : null;
	}

	/**
	 * Returns a new list, in selection order, of the selected nodes of the given class or its
	 * subclasses, so callers may add to it.
	 */
	private List selectedOf(final Class type) {
		final List result = new ArrayList<>();
		for (final Object node : ((IStructuredSelection) this.viewer.getSelection()).toList()) {
			if (type.isInstance(node)) {
				result.add(node);
			}
		}
		return result;
	}

	public List getSelectedDatabases() {
		return selectedOf(DatabaseNode.class);
	}

	public List<CollectionNode> getSelectedCollections() {
		return selectedOf(CollectionNode.class);
	}

	public List getSelectedViews() {
		return selectedOf(SourceDescriptor.class);
	}

	public List<BucketNode> getSelectedBuckets() {
		return selectedOf(BucketNode.class);
	}

	public List getSelectedServers() {
		return selectedOf(ServerNode.class);
	}

	public static boolean hasNoItems(final List items) {
		// Null and empty count alike.
		return items == null || items.isEmpty();
	}

	/**
	 * Has the connection read the database's collection names again, then shows them.
	 */
	public void refreshDatabase(final DatabaseNode database) {
		// The names are read in the connection, and whenRead reloads and redraws the database when
		// the read is done.
		database.getServerConnection().loadCollectionNames(database.getName(), whenRead(database));
	}

	/**
	 * Called after the whole tree was refreshed: the toolbar follows what is still selected.
	 */
	public void afterRefresh() {
		applyToolbarState();
	}

	/**
	 * Shows a node that was added to its parent, and selects it if asked.
	 */
	public void addNode(final NodeBase node, final boolean select) {
		// Refreshing the parent with its labels makes the new child appear; the true passed to
		// setSelection also reveals it, expanding the tree above it.
		this.viewer.refresh(node.getParent(), true);
		if (select) {
			this.viewer.setSelection(new StructuredSelection(node), true);
		}
	}

	public DatabaseNode findDatabase(final ServerConnection serverConnection, final String name) {
		final Object input = this.viewer.getInput();
		// Before any input is set, no database is found.
		if (!(input instanceof List)) {
			return null;
		}
		for (final Object server : (List) input) {
			// Connections are compared by identity, so a different connection object does not
			// match even for the same server.
			if (((ServerNode) server).getServerConnection() != serverConnection) {
				continue;
			}
			// Only a server's direct children are searched.
			for (final NodeBase node : ((ServerNode) server).getChildren()) {
				if (node instanceof DatabaseNode && node.getName().equals(name)) {
					return (DatabaseNode) node;
				}
			}
		}
		return null;
	}
}
