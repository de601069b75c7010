/*
 * Shows one analysis report as a tree with columns for field name, types, occurrences and an
 * editable comment, with a summary line above it. load stores the report and hands it to the
 * viewer. Every column and the comment editor read that report afterwards, and edits go straight
 * into the comment map of the report's request. A double-click on a field asks the owner's report
 * loader to open a query on it, and reset opens the documentation dialog for the shown report.
 */
package unnamed;

import java.util.function.Function;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The results page of a ResultsPanel: the fields of one report as a tree with their types, how
 * often they occur and a comment the user may write on each. A double-click opens a query tab on
 * the documents that hold the field.
 */
public class AnalysisSession extends Composite {
	final ResultsPanel owner;
	/**
	 * Null until load is called. The label providers and the comment editor dereference it, which
	 * only happens once load has given the viewer its input.
	 */
	DocumentSettings document;
	final Label summaryLabel;
	final TreeViewer viewer;
	final Control focusTarget;

	AnalysisSession(final ResultsPanel owner) {
		super(owner.contentArea, SWT.NONE);
		this.owner = owner;
		addFocusListener(owner.focusListener);
		setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).spacing(0, 5).create());

		summaryLabel = new Label(this, SWT.NONE);
		summaryLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).indent(5, 5).create());

		viewer = new TreeViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setHeaderVisible(true);
		viewer.getTree().setLinesVisible(true);
		viewer.getTree().setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		viewer.getTree().addFocusListener(owner.focusListener);
		viewer.setContentProvider(new SchemaTreeContentProvider());
		addColumn("Field", 220, SchemaTreeNode::getName);
		addColumn("Types", 260, SchemaTreeNode::getTypeText);
		addColumn("Occurrences", 120, SchemaTreeNode::getOccurrenceText);
		// Comments are keyed by the node's display path, so nodes with the same display path share
		// one comment; a node without a comment shows an empty cell.
		addColumn("Comment", 300, node -> document.getRequest().getComments().getOrDefault(node.getDisplayPath(), ""))
				.setEditingSupport(new EditingSupport(viewer) {
					private final CellEditor editor = new TextCellEditor(viewer.getTree());

					@Override
					protected CellEditor getCellEditor(final Object element) {
						return editor;
					}

					@Override
					protected boolean canEdit(final Object element) {
						return true;
					}

					@Override
					protected Object getValue(final Object element) {
						return document.getRequest().getComments().getOrDefault(((SchemaTreeNode) element).getDisplayPath(), "");
					}

					@Override
					protected void setValue(final Object element, final Object value) {
						// Writes into the map that getComments returns; an emptied cell stores an
						// empty string rather than removing the entry.
						document.getRequest().getComments().put(((SchemaTreeNode) element).getDisplayPath(), String.valueOf(value));
						viewer.update(element, null);
					}
				});
		viewer.addDoubleClickListener(event -> {
			Object node = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (node instanceof SchemaTreeNode) {
				owner.reportLoader.openQuery(getShell(), document, (SchemaTreeNode) node);
			}
		});
		focusTarget = viewer.getTree();
	}

	private TreeViewerColumn addColumn(final String title, final int width, final Function<SchemaTreeNode, String> text) {
		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(DisplayMetrics.scaleWidth(width));
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				return text.apply((SchemaTreeNode) element);
			}
		});
		return column;
	}

	/**
	 * Shows a report.
	 */
	public void load(final DocumentSettings document) {
		this.document = document;
		// The sample limit is added only when the mode is not ALL_DOCS, and the sort part only
		// when getFilter is not null.
		summaryLabel.setText(CertificateUsageCodec.countLabel("document", document.rootNode.getCount()) + " of " + document.getDatabase() + "."
				+ document.getSchema() + " analysed (" + document.getSampleMode() + (document.getSampleMode() == SampleMode.ALL_DOCS ? "" : " " + document.getLimit())
				+ "), query " + document.getQuery() + (document.getFilter() == null ? "" : ", sort " + document.getFilter()));
		viewer.setInput(document);
		viewer.expandToLevel(2);
		layout(true);
	}

	public void refresh() {
		// Guards against a refresh that arrives after the tree has been disposed.
		if (!viewer.getTree().isDisposed()) {
			viewer.refresh();
		}
	}

	/**
	 * Asks for the documentation of the report and writes it.
	 */
	public void reset() {
		new DocumentationDialog(getShell(), owner.reportLoader, document).open();
	}
}
