package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.common.base.Strings;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

/**
 * The explorer tree of the main window: the connected servers (the input, a list of ServerNode),
 * their databases and collections. The tree is made directly in the given parent.
 */
public class TreePanel {
	private final AppWindow owner;
	private final TreeViewer viewer;

	public TreePanel(final Composite parent, final AppWindow owner) {
		this.owner = owner;
		this.viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				return ((List) input).toArray();
			}

			@Override
			public Object[] getChildren(final Object node) {
				final Object[] children = ((NodeBase) node).getChildren().toArray();
				if (node instanceof DatabaseNode && !((DatabaseNode) node).isLoaded()) {
					load((DatabaseNode) node);
				}
				return children;
			}

			@Override
			public Object getParent(final Object node) {
				return ((NodeBase) node).getParent();
			}

			@Override
			public boolean hasChildren(final Object node) {
				return node instanceof ServerNode || node instanceof DatabaseNode || !((NodeBase) node).getChildren().isEmpty();
			}
		});
		this.viewer.setLabelProvider(new LabelProvider() {
			@Override
			public Image getImage(final Object node) {
				if (node instanceof ServerNode) {
					return owner.serverImage;
				}
				if (node instanceof DatabaseNode) {
					return owner.databaseImage;
				}
				return node instanceof CollectionNode ? owner.collectionImage : null;
			}
		});
	}

	/**
	 * Has the connection read the database's collection names, then shows them.
	 */
	private void load(final DatabaseNode database) {
		database.getServerConnection().loadCollectionNames(database.getName(), (Function<String, Void>) error -> {
			if (!Strings.isNullOrEmpty(error)) {
				Logger.warn("Reading the collections of {0}: {1}", database.getName(), error);
				return null;
			}
			getTree().getDisplay().asyncExec(() -> {
				if (!getTree().isDisposed()) {
					refreshDatabase(database);
				}
			});
			return null;
		});
	}

	public Tree getTree() {
		return this.viewer.getTree();
	}

	public TreeViewer getViewer() {
		return this.viewer;
	}

	public boolean hasFocus() {
		return !getTree().isDisposed() && getTree().isFocusControl();
	}

	/**
	 * Exports the selected collections.
	 */
	public void export() {
		final List<CollectionNode> collections = getSelectedCollections();
		if (collections.isEmpty()) {
			return;
		}
		final List names = new ArrayList<>();
		for (final CollectionNode collection : collections) {
			names.add(new Pair(collection.getDatabaseName(), collection.getName()));
		}
		this.owner.exportCollections(collections.get(0).getServerConnection(), collections, names);
	}

	/**
	 * Imports into the selected collection or database.
	 */
	public void importSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode || node instanceof DatabaseNode) {
			this.owner.importIntoCollection(node.getServerConnection(), node.getDatabaseName(), collectionName(node));
		}
	}

	public void aggregateSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode) {
			this.owner.aggregateCollection(this.owner.tabFolder, node.getServerConnection(), node.getDatabaseName(), node.getName());
		}
	}

	public void mapReduceSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode) {
			this.owner.openMapReduce(this.owner.tabFolder, node.getServerConnection(), node.getDatabaseName(), node.getName(), null, "", "");
		}
	}

	public void sqlSelected() {
		final NodeBase node = selected();
		if (node instanceof CollectionNode || node instanceof DatabaseNode) {
			this.owner.openSqlEditor(this.owner.tabFolder, node.getServerConnection(), node.getDatabaseName(), collectionName(node));
		}
	}

	public void intelliShellSelected() {
		final NodeBase node = selected();
		if (node != null) {
			this.owner.openIntelliShell(this.owner.tabFolder, node.getServerConnection(), node.getDatabaseName(), collectionName(node), null, null);
		}
	}

	private static String collectionName(final NodeBase node) {
		return node instanceof CollectionNode ? node.getName() : null;
	}

	/**
	 * The first selected node, or null.
	 */
	private NodeBase selected() {
		final Object first = ((IStructuredSelection) this.viewer.getSelection()).getFirstElement();
		return first instanceof NodeBase ? (NodeBase) first : null;
	}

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
		return items == null || items.isEmpty();
	}

	/**
	 * Reads the database's collections again and shows them.
	 */
	public void refreshDatabase(final DatabaseNode database) {
		database.reload();
		this.viewer.refresh(database, true);
	}

	/**
	 * Called after the whole tree was refreshed; the nodes read their children when shown, so
	 * there is nothing more to do.
	 */
	public void afterRefresh() {
	}

	/**
	 * Shows a node that was added to its parent, and selects it if asked.
	 */
	public void addNode(final NodeBase node, final boolean select) {
		this.viewer.refresh(node.getParent(), true);
		if (select) {
			this.viewer.setSelection(new StructuredSelection(node), true);
		}
	}

	public DatabaseNode findDatabase(final ServerConnection serverConnection, final String name) {
		final Object input = this.viewer.getInput();
		if (!(input instanceof List)) {
			return null;
		}
		for (final Object server : (List) input) {
			if (((ServerNode) server).getServerConnection() != serverConnection) {
				continue;
			}
			for (final NodeBase node : ((ServerNode) server).getChildren()) {
				if (node instanceof DatabaseNode && node.getName().equals(name)) {
					return (DatabaseNode) node;
				}
			}
		}
		return null;
	}
}
