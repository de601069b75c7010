package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * The tree view of a result: one node a document, its fields below it, with columns for the key,
 * the value and the type.
 */
public class DocumentTree extends Composite {
	private final TreeViewer viewer;
	private TreeActionHandler handler;

	public DocumentTree(Composite parent, TreeActionHandler handler) {
		super(parent, SWT.NONE);
		this.handler = handler;
		setLayout(new FillLayout());
		viewer = new TreeViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		addColumn("Key", 260, FieldLabelProvider.NAME);
		addColumn("Value", 320, FieldLabelProvider.VALUE);
		addColumn("Type", 120, FieldLabelProvider.TYPE);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return input instanceof QueryResult ? ((QueryResult) input).getDocuments().toArray() : new Object[0];
			}

			@Override
			public Object[] getChildren(Object parent) {
				return ((Container) parent).getChildren().toArray();
			}

			@Override
			public Object getParent(Object element) {
				return ((Container) element).getParent();
			}

			@Override
			public boolean hasChildren(Object element) {
				return ((Container) element).hasChildren();
			}
		});
		viewer.addDoubleClickListener(event -> this.handler.editValue());
		tree.setMenu(new Menu(tree));
	}

	private void addColumn(String title, int width, int column) {
		TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		viewerColumn.getColumn().setText(title);
		viewerColumn.getColumn().setWidth(width);
		viewerColumn.setLabelProvider(new FieldLabelProvider(column));
	}

	public TreeViewer getTreeViewer() {
		return viewer;
	}

	public void setHandler(TreeActionHandler handler) {
		this.handler = handler;
	}

	public void setInput(QueryResult result) {
		viewer.setInput(result);
	}

	public List<Container> getSelectedNodes() {
		return new ArrayList<>(((IStructuredSelection) viewer.getSelection()).toList());
	}
}
