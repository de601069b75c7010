/*
 * Shows a QueryResult as a tree with key, value and type columns, and lets single values be edited
 * in their cells. Every edit is handed to the TreeActionHandler; the tree never changes a node
 * itself. The content provider takes the result's documents as roots and walks each Container's
 * children below them. Whether a cell can be edited and what a double click does both depend on
 * isValue, so setEditable(false) turns off in-place edits and sends every double click to the
 * handler.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * The tree view of a result: one node a document, its fields below it, with columns for the key,
 * the value and the type. A double click on a single value edits its name, value or type in its
 * row; on a document, an object, an array or a reference it opens the node.
 */
public class DocumentTree extends Composite {
	private final TreeViewer viewer;
	private TreeActionHandler handler;
	private final DumpService context;
	private final DialogFactory dialogFactory;
	/**
	 * Read on each isValue call, so a change applies to the next edit or double click without
	 * rebuilding the viewer.
	 */
	private boolean editable = true;

	public DocumentTree(Composite parent, TreeActionHandler handler, DumpService context, DialogFactory dialogFactory,
			FileDialogService fileDialogService) {
		super(parent, SWT.NONE);
		this.handler = handler;
		this.context = context;
		this.dialogFactory = dialogFactory;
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
				// Any other input, null included, gives an empty tree.
				return input instanceof QueryResult ? ((QueryResult) input).getDocuments().toArray() : new Object[0];
			}

			@Override
			public Object[] getChildren(Object parent) {
				// Children, parent and expansion of every element come from its Container methods.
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
		// The activation strategy decides which events open a cell editor; canEdit still filters
		// each cell.
		TreeViewerEditor.create(viewer, new ViewerActivationStrategy(viewer), ColumnViewerEditor.DEFAULT);
		viewer.addDoubleClickListener(event -> {
			// A value is edited in its cell, so only containers, references, or any row of a
			// read-only tree reach the handler here; the current handler field is used, so
			// setHandler redirects it.
			if (!isValue(((IStructuredSelection) event.getSelection()).getFirstElement()))
				this.handler.editValue();
		});
		tree.setMenu(new Menu(tree));
	}

	private void addColumn(String title, int width, int column) {
		TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
		viewerColumn.getColumn().setText(title);
		viewerColumn.getColumn().setWidth(width);
		viewerColumn.setLabelProvider(new FieldLabelProvider(column));
		viewerColumn.setEditingSupport(new EditingSupport(viewer) {
			// One text editor serves every row of the name column; the value and type columns make
			// a new editor per edit because it depends on the node's type.
			private final CellEditor nameEditor = column == FieldLabelProvider.NAME ? new TextCellEditor(viewer.getTree()) : null;

			@Override
			protected boolean canEdit(Object element) {
				// Array items keep their name: only their value and type cells can be edited.
				return isValue(element) && (column != FieldLabelProvider.NAME || !((Container) element).isArrayItem());
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				Container node = (Container) element;
				return column == FieldLabelProvider.NAME ? nameEditor
						: column == FieldLabelProvider.VALUE ? new ValueCellEditor(viewer.getTree(), node.getType(), context, dialogFactory)
						: new ComparatorHost(viewer.getTree());
			}

			@Override
			protected Object getValue(Object element) {
				Container node = (Container) element;
				// The type column holds the BsonType itself, which setValue compares by identity.
				return column == FieldLabelProvider.NAME ? node.getName() : column == FieldLabelProvider.VALUE ? node.getValue() : node.getType();
			}

			@Override
			protected void setValue(Object element, Object value) {
				Container node = (Container) element;
				if (column == FieldLabelProvider.NAME) {
					handler.renameField(node, (String) value);
				} else if (column == FieldLabelProvider.VALUE) {
					handler.updateValue(node, node.getType(), value);
				} else if (value != node.getType()) {
					try {
						handler.updateValue(node, (BsonType) value, ValueCellEditor.convert(node, (BsonType) value));
					} catch (InputParseException e) {
						// When the conversion fails the node is left as it was and the dialog
						// names the wanted type.
						Dialogs.openError(getShell(), "Change Type", "The value cannot be converted to " + value + ": " + e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * A single value of an editable result: neither a document, an object or an array nor a
	 * reference to another document.
	 */
	private boolean isValue(Object element) {
		// References count as values of no kind here, so they are never edited in place.
		return editable && element instanceof Container && !(element instanceof ContainerFieldCopy) && !(element instanceof ArrayField)
				&& ((Container) element).getType() != BsonType.DBREF;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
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

	/**
	 * Shows the document at the index anew, expanded or collapsed.
	 */
	void refreshItem(int itemIndex, boolean expanded) {
		Tree tree = viewer.getTree();
		// Does nothing for a disposed tree or an index outside the shown documents, e.g. index 3
		// when 3 documents are shown.
		if (tree.isDisposed() || itemIndex < 0 || itemIndex >= tree.getItemCount())
			return;
		Object document = tree.getItem(itemIndex).getData();
		// Refresh first so the document's rows are rebuilt, then restore the expansion state.
		viewer.refresh(document);
		viewer.setExpandedState(document, expanded);
	}

	public List<Container> getSelectedNodes() {
		// Copied into a new list the caller may change; each element is taken to be a Container.
		return new ArrayList<>(((IStructuredSelection) viewer.getSelection()).toList());
	}
}
