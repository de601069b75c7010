package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The compare and sync tab. Set up: a source and a target connection (saved connections, opened on
 * choice) with their databases and collections; pairs of a source and a target collection, each
 * highlighted in its own colour, are set up in the comparison dialog and compared in tabs of their
 * own. Such a tab shows one comparison (ComparePanel).
 */
public class RelationshipPanel extends Composite {
	/**
	 * Supplies the connection manager, asks for new connections and opens the comparison tabs.
	 */
	final RelationshipTabFiller filler;
	/**
	 * The connection the set-up tab was opened on; Side.connect reuses it when its connection is
	 * chosen again. The comparison-tab constructor leaves it null.
	 */
	private ServerConnection serverConnection;
	private Side source;
	private Side target;
	private Table pairTable;
	/**
	 * Parallel to pairTable: row i is table item i. addPair, removePair and show change both
	 * together, and Configure indexes rows by the table's selection.
	 */
	private final List<HighlightedDiffRow> rows = new ArrayList<>();
	/**
	 * The palette handed to each new pair; the pair takes its highlight colour from it.
	 */
	private final List<Color> colors = new ArrayList<>(Arrays.asList(new Color(255, 220, 180), new Color(190, 225, 255),
			new Color(205, 240, 190), new Color(240, 200, 240), new Color(255, 245, 170)));

	/**
	 * A compare tab preset with the selected server, database and collection (each may be null).
	 */
	public RelationshipPanel(final Composite parent, final ClosableTab tab, final ServerConnection serverConnection, final String database, final String collectionName,
			final RelationshipTabFiller filler) {
		super(parent, SWT.NONE);
		this.serverConnection = serverConnection;
		this.filler = filler;
		// The Side groups are created first, so source fills the left column and target the right;
		// the table and buttons below span both.
		setLayout(GridLayoutBuilder.swtDefaults().numColumns(2).equalWidth(true).create());
		source = new Side("Source");
		target = new Side("Target");
		pairTable = new Table(this, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		pairTable.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).grab(true, false).hint(-1, 100).create());
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(GridLayoutBuilder.fillDefaults().numColumns(5).create());
		buttons.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
		addButton(buttons, "Connect...", () -> {
			// Afterwards both combos are reloaded, so they list the connections as they are once
			// the request returns.
			filler.requestConnection();
			source.loadConnections();
			target.loadConnections();
		});
		addButton(buttons, "Add Comparison", this::addPair);
		addButton(buttons, "Configure...", () -> {
			if (pairTable.getSelectionIndex() >= 0) {
				// The dialog is given the row object itself, not a copy.
				new ComparisonConfigDialog(getShell(), rows.get(pairTable.getSelectionIndex())).open();
			}
		});
		addButton(buttons, "Remove", this::removePair);
		addButton(buttons, "Compare", this::compare);
		// Source shows the database expanded and the collection selected; target shows the same
		// server and database, with nothing selected.
		if (serverConnection != null) {
			source.show(serverConnection, database, collectionName);
			target.show(serverConnection, database, null);
		}
	}

	/**
	 * A tab of one comparison of the given collections; the comparison starts at once.
	 */
	public RelationshipPanel(final Composite parent, final ComparisonConfig config, final String fullName, final Object sourceInfo, final Object targetInfo,
			final RelationshipTabFiller filler) {
		super(parent, SWT.NONE);
		this.filler = filler;
		setLayout(new FillLayout());
		// sourceInfo and targetInfo must be ServerConnections, or the casts fail. refresh starts
		// the comparison at once.
		new ComparePanel(this, config, fullName, (ServerConnection) sourceInfo, (ServerConnection) targetInfo, filler.owner.connectionAdapter)
				.controller.refresh();
	}

	private static void addButton(final Composite parent, final String text, final Runnable action) {
		final Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> action.run()));
	}

	/**
	 * Pairs the collections selected on both sides; both tree items take the pair's colour.
	 */
	private void addPair() {
		final TreeItem sourceItem = source.selectedCollection();
		final TreeItem targetItem = target.selectedCollection();
		// A pair needs exactly one collection item selected on each side; otherwise nothing
		// happens.
		if (sourceItem == null || targetItem == null) {
			return;
		}
		// Defaults: both sides matched by _id, all fields compared, and empty field lists.
		final HighlightedDiffRow row = new HighlightedDiffRow(sourceItem, "_id", targetItem, "_id", true, new FieldList(), CompareMode.ALL_FIELDS,
				new FieldList(), new FieldList(), colors);
		// The connections are set here; source.connection is non-null because a collection can be
		// selected only after show has set it.
		row.getSource().setConnection(source.connection.getConnectionInfo());
		row.getTarget().setConnection(target.connection.getConnectionInfo());
		rows.add(row);
		final TableItem item = new TableItem(pairTable, SWT.NONE);
		// The label reads, for example, "shop.orders  →  backup.orders".
		item.setText(row.getSource().getDatabaseName() + "." + row.getSource().getCollectionName() + "  \u2192  "
				+ row.getTarget().getDatabaseName() + "." + row.getTarget().getCollectionName());
		item.setBackground(row.getHighlightColor());
	}

	private void removePair() {
		final int index = pairTable.getSelectionIndex();
		if (index >= 0) {
			// The same index is removed from rows and from the table, keeping them parallel.
			unhighlight(rows.remove(index));
			pairTable.remove(index);
		}
	}

	private static void unhighlight(final HighlightedDiffRow row) {
		for (final TreeItem item : new TreeItem[] {row.getSourceItem(), row.getTargetItem()}) {
			// Tree items may already be disposed by a tree refresh, so those are skipped.
			if (!item.isDisposed()) {
				item.setBackground(null);
			}
		}
	}

	/**
	 * Opens a tab for each pair, with a copy of its settings.
	 */
	private void compare() {
		if (rows.isEmpty()) {
			return;
		}
		final List<ComparisonConfig> configs = new ArrayList<>();
		for (final HighlightedDiffRow row : rows) {
			// Copies, so that editing or removing pairs here does not change the comparisons just
			// started.
			configs.add(new HighlightedDiffRow(row));
		}
		// One CollectionInfo carries all pairs and both connections, titled for example "Prod →
		// Test".
		filler.onCollectionSelected(new CollectionInfo(source.connection.getConnectionInfo().getName() + " \u2192 "
				+ target.connection.getConnectionInfo().getName(), configs, source.connection, target.connection));
	}

	/**
	 * One side of the set-up: a saved connection and the collections of its databases.
	 */
	private final class Side {
		private final Combo connections;
		private final TreeViewer tree;
		/**
		 * Parallel to the combo items, so a combo index picks its ConnectionInfo.
		 */
		private final List<ConnectionInfo> infos = new ArrayList<>();
		private ServerConnection connection;

		Side(final String title) {
			final Group group = new Group(RelationshipPanel.this, SWT.NONE);
			group.setText(title);
			group.setLayout(GridLayoutBuilder.swtDefaults().numColumns(1).create());
			group.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
			connections = new Combo(group, SWT.READ_ONLY);
			connections.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
			connections.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> connect(infos.get(connections.getSelectionIndex()))));
			tree = new TreeViewer(group, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
			tree.getTree().setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).hint(-1, 250).create());
			tree.setLabelProvider(new LabelProvider());
			tree.setContentProvider(new ITreeContentProvider() {
				@Override
				public Object[] getElements(final Object input) {
					// The input is a ServerNode, and only its database children are roots.
					return databases((ServerNode) input);
				}

				@Override
				public Object[] getChildren(final Object node) {
					return node instanceof DatabaseNode ? collections((DatabaseNode) node) : new Object[0];
				}

				@Override
				public Object getParent(final Object node) {
					return node instanceof CollectionNode ? ((NodeBase) node).getDatabaseNode() : null;
				}

				@Override
				public boolean hasChildren(final Object node) {
					// Every database shows an expander before its collections are read; expanding
					// it calls collections.
					return node instanceof DatabaseNode;
				}
			});
			loadConnections();
		}

		void loadConnections() {
			infos.clear();
			connections.removeAll();
			for (final Object info : filler.getConnectionManager().getConnections()) {
				infos.add((ConnectionInfo) info);
				connections.add(((ConnectionInfo) info).getName());
				// Reselects, by id, the connection shown, so the combo still matches after a
				// rebuild; a connection not in the saved list leaves no selection.
				if (connection != null && ((ConnectionInfo) info).getId().equals(connection.getConnectionInfo().getId())) {
					connections.select(infos.size() - 1);
				}
			}
		}

		private void connect(final ConnectionInfo info) {
			// The tab's own connection is shown again without reconnecting.
			if (serverConnection != null && info.getId().equals(serverConnection.getConnectionInfo().getId())) {
				show(serverConnection, null, null);
			} else {
				filler.getConnectionManager().connectByUuid(info.getId(), getShell(), (old, opened) -> {
					// opened is null when no connection was opened, and the tab may have been
					// closed meanwhile.
					if (opened != null && !tree.getTree().isDisposed()) {
						show(opened, null, null);
					}
				});
			}
		}

		/**
		 * Shows the connection's databases, the given one expanded and the given collection
		 * selected; the pairs made so far are dropped.
		 */
		void show(final ServerConnection shown, final String database, final String collectionName) {
			// The pairs refer to tree items that setInput replaces, so they are unhighlighted and
			// dropped first.
			while (!rows.isEmpty()) {
				unhighlight(rows.remove(0));
			}
			pairTable.removeAll();
			connection = shown;
			loadConnections();
			final ServerNode server = new ServerNode(shown);
			tree.setInput(server);
			for (final Object node : databases(server)) {
				// With database null, no name matches and nothing is expanded.
				if (((DatabaseNode) node).getName().equals(database)) {
					tree.setExpandedState(node, true);
					if (collectionName != null && ((DatabaseNode) node).findCollection(collectionName) != null) {
						tree.setSelection(new StructuredSelection(((DatabaseNode) node).findCollection(collectionName)), true);
					}
				}
			}
		}

		private Object[] databases(final ServerNode server) {
			return server.getChildren().stream().filter(DatabaseNode.class::isInstance).toArray();
		}

		/**
		 * The collections once the connection has read their names; until then none, and a read is
		 * started that shows them when it ends.
		 */
		private Object[] collections(final DatabaseNode database) {
			if (!database.isLoaded()) {
				// reload picks up names read earlier. Only when they are still missing is a read
				// started; its callback gets a null or empty error on success, then reloads and
				// refreshes this node on the UI thread.
				database.reload();
				if (!database.isLoaded()) {
					database.getServerConnection().loadCollectionNames(database.getName(), (Function<String, Void>) error -> {
						getDisplay().asyncExec(() -> {
							if (Strings.isNullOrEmpty(error) && !tree.getTree().isDisposed()) {
								database.reload();
								tree.refresh(database);
							}
						});
						// A Function<String, Void> has to return a value, and null is the only
						// Void.
						return null;
					});
				}
			}
			// Until the read ends this is empty, or whatever nodes the database holds already.
			return database.getCollectionNodes().toArray();
		}

		TreeItem selectedCollection() {
			final TreeItem[] selection = tree.getTree().getSelection();
			// A selected database, or no selection, gives null.
			return selection.length == 1 && selection[0].getData() instanceof CollectionNode ? selection[0] : null;
		}
	}
}
