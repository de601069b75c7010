package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;

/**
 * The documents of a result in one of three views, one on top of the others: a tree, a table of
 * the top-level fields, or JSON text.
 */
public class ResultView extends Composite {
	private final ResultViewHost host;
	private final StackLayout stack = new StackLayout();
	private final DocumentTree treeView;
	private final DataTableComposite tableView;
	private final JsonView jsonView;
	private TreeActionHandler handler;
	private QueryResult root;
	private String collectionName = "";
	private ViewKind viewKind = ViewKind.TREE;
	private List<Document> documents = new ArrayList<>();
	/**
	 * Columns the user added; they stay for every page.
	 */
	private final Set<String> addedColumns = new LinkedHashSet<>();

	public ResultView(Composite parent, ResultViewHost host, DumpService dumpService, DialogFactory dialogFactory,
			FileDialogService fileDialogService) {
		super(parent, SWT.NONE);
		this.host = host;
		setLayout(stack);
		treeView = new DocumentTree(this, null, dumpService, dialogFactory, fileDialogService);
		Tree tree = treeView.getTreeViewer().getTree();
		tree.getMenu().addListener(SWT.Show, event -> fillMenu(tree.getMenu()));
		tableView = DataTableComposite.create(this, SWT.NONE, true);
		tableView.setHeaderVisible(true);
		tableView.setLinesVisible(true);
		tableView.addListener(new TableEventListener() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				handler.editValue();
			}

			@Override
			public void menuShown(Menu menu) {
				host.fillContextMenu(menu);
			}
		});
		jsonView = new JsonView(this);
		stack.topControl = treeView;
	}

	private void fillMenu(Menu menu) {
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		host.fillContextMenu(menu);
	}

	/**
	 * @param editable
	 *            whether values may be changed in the view
	 * @param viewKind
	 *            the view shown first
	 */
	public void configure(boolean editable, DisplayOptions options, ViewKind viewKind, int pageSize) {
		setEditable(editable);
		show(viewKind);
	}

	public void setEditable(boolean editable) {
		treeView.setEditable(editable);
	}

	public void setHandler(TreeActionHandler handler) {
		this.handler = handler;
		treeView.setHandler(handler);
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	/**
	 * The result shown; null before the first.
	 */
	public QueryResult getRoot() {
		return root;
	}

	/**
	 * Shows the documents in all three views.
	 */
	public void setInput(List<Document> documents) {
		this.documents = documents;
		root = new QueryResult(collectionName);
		documents.forEach(root::add);
		treeView.setInput(root);
		showColumns();
		jsonView.setDocuments(documents);
	}

	/**
	 * The table shows a column for each top-level field of the documents and each added one.
	 */
	private void showColumns() {
		Set<String> names = new LinkedHashSet<>();
		for (Document document : documents) {
			for (Container field : document.getChildren()) {
				names.add(field.getName());
			}
		}
		names.addAll(addedColumns);
		List<FieldColumn> columns = new ArrayList<>();
		names.forEach(name -> columns.add(new FieldColumn(name)));
		tableView.setContent(documents, columns);
	}

	public void addColumn(String name) {
		addedColumns.add(name);
		showColumns();
	}

	public void show(ViewKind viewKind) {
		this.viewKind = viewKind;
		Control top = viewKind == ViewKind.TABLE ? tableView : viewKind == ViewKind.JSON ? jsonView : treeView;
		stack.topControl = top;
		layout(true, true);
	}

	public void showTree() {
		show(ViewKind.TREE);
	}

	public void showTable() {
		show(ViewKind.TABLE);
	}

	public void showJson() {
		show(ViewKind.JSON);
	}

	public ViewKind getViewKind() {
		return viewKind;
	}

	public DocumentTree getTreeView() {
		return treeView;
	}

	public JsonView getJsonView() {
		return jsonView;
	}

	/**
	 * True once a result with documents is shown.
	 */
	public boolean isReady() {
		return root != null && root.size() > 0;
	}

	/**
	 * The selected nodes: fields and documents in the tree, documents in the table, none in the
	 * JSON view.
	 */
	public List<Container> getSelectedNodes() {
		List<Container> nodes = new ArrayList<>();
		if (viewKind == ViewKind.TREE) {
			nodes.addAll(treeView.getSelectedNodes());
		} else if (viewKind == ViewKind.TABLE) {
			for (RowHandle row : tableView.getSelectedRows()) {
				nodes.add((Container) row.getData());
			}
		}
		return nodes;
	}

	/**
	 * The selected value: in the table the cell of the focused column, when the document has it.
	 */
	public Container getSelectedValue() {
		List<Container> nodes = getSelectedNodes();
		if (nodes.isEmpty()) {
			return null;
		}
		if (viewKind == ViewKind.TABLE) {
			Object column = tableView.getFocusedColumn().orElse(null);
			if (column instanceof FieldColumn) {
				Container field = ((FieldColumn) column).getField(nodes.get(0));
				return field != null ? field : nodes.get(0);
			}
		}
		return nodes.get(0);
	}

	public List<Document> getSelectedDocuments() {
		Set<Document> documents = new LinkedHashSet<>();
		for (Container node : getSelectedNodes()) {
			documents.add(node.getRootDocument());
		}
		return new ArrayList<>(documents);
	}

	public int getSelectionCount() {
		return getSelectedNodes().size();
	}
}
