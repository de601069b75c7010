/*
 * Builds the compare result view as a vertical sash. On top is a checkable table of differences;
 * below it is a stack of pages, one shown at a time: the summary label, two document trees side by
 * side, and a chart canvas. setResult fills the table, the summary text and the counts the chart
 * reads. showDetail loads the trees from a SidePair whose fields carry side filters, and each tree
 * column colours its rows by that filter. The panel's controller calls the show and hide methods.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a compare tab shows of a comparison: the list of differences (checked ones are
 * synchronized) above, and below it the summary, the side-by-side detail of the selected
 * difference or a bar chart of the three counts.
 */
class CompareResultView extends SashForm {
	/**
	 * These are the row colours by side filter; the chart reuses all three for its bars, in the
	 * order of KINDS.
	 */
	private static final Color DIFFERING = new Color(255, 245, 180);
	private static final Color ONE_SIDE = new Color(215, 245, 215);
	private static final Color PLACEHOLDER = new Color(230, 230, 230);
	/**
	 * The array is indexed both by the ordinal of an entry's diff type and by position in
	 * counts(), so its order has to match both.
	 */
	private static final String[] KINDS = {"Differing", "Source only", "Target only"};

	final Table list;
	private final Composite pages;
	private final StackLayout stack = new StackLayout();
	private final Label summary;
	private final SashForm detail;
	private final TreeViewer sourceTree;
	private final TreeViewer targetTree;
	private final Canvas chart;
	private DiffResult result;

	CompareResultView(ComparePanel panel) {
		super(panel, SWT.VERTICAL);
		// CHECK gives each row a box, and the checked rows are what getCheckedEntries returns for
		// copying.
		list = new Table(this, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		list.setHeaderVisible(true);
		for (String title : new String[] {"Difference", "Source", "Target"}) {
			TableColumn column = new TableColumn(list, SWT.NONE);
			column.setText(title);
			column.setWidth(title.equals("Difference") ? 120 : 300);
		}
		list.addSelectionListener(new ShowDetailAltListener(panel));
		pages = new Composite(this, SWT.NONE);
		// The StackLayout shows only its topControl among the summary, detail and chart pages.
		pages.setLayout(stack);
		summary = new Label(pages, SWT.WRAP);
		detail = new SashForm(pages, SWT.HORIZONTAL);
		sourceTree = documentTree(detail);
		targetTree = documentTree(detail);
		chart = new Canvas(pages, SWT.DOUBLE_BUFFERED);
		chart.addPaintListener(e -> paintChart(e.gc));
		// The summary is the first page shown.
		stack.topControl = summary;
	}

	private static TreeViewer documentTree(Composite parent) {
		TreeViewer viewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTree().setHeaderVisible(true);
		String[] titles = {"Key", "Value", "Type"};
		for (int column = 0; column < titles.length; column++) {
			TreeViewerColumn viewerColumn = new TreeViewerColumn(viewer, SWT.NONE);
			viewerColumn.getColumn().setText(titles[column]);
			// The value column is wider than the key and type columns: 220 pixels against 130.
			viewerColumn.getColumn().setWidth(column == FieldLabelProvider.VALUE ? 220 : 130);
			// Each column takes its text from FieldLabelProvider and only overrides the
			// background, which comes from the field's side filter.
			viewerColumn.setLabelProvider(new FieldLabelProvider(column) {
				@Override
				public Color getBackground(Object element) {
					return background(((Container) element).getSideFilter());
				}
			});
		}
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input document's own fields are the top rows; the document itself gets no
				// row.
				return getChildren(input);
			}

			@Override
			public Object[] getChildren(Object node) {
				return ((Container) node).getChildren().toArray();
			}

			@Override
			public Object getParent(Object node) {
				return ((Container) node).getParent();
			}

			@Override
			public boolean hasChildren(Object node) {
				return ((Container) node).hasChildren();
			}
		});
		return viewer;
	}

	/**
	 * Differing values, fields on one side only, and the placeholders of such fields on the
	 * other side.
	 */
	private static Color background(SideFilter side) {
		// Fields without a side filter keep the default background.
		if (side == null) {
			return null;
		}
		switch (side) {
			case DIFFERING:
				return DIFFERING;
			case SOURCE_ONLY_SOURCE_SIDE:
			case TARGET_ONLY_TARGET_SIDE:
				return ONE_SIDE;
			// Every other filter falls to the placeholder colour.
			default:
				return PLACEHOLDER;
		}
	}

	void setResult(DiffResult result) {
		this.result = result;
		// Rows from an earlier result are removed first. Each new row keeps its DiffEntry as data,
		// which getCheckedEntries and getSelectedEntry read back.
		list.removeAll();
		for (DiffEntry entry : result.getAllEntriesSorted()) {
			TableItem item = new TableItem(list, SWT.NONE);
			// A side the entry lacks shows as an empty cell.
			item.setText(new String[] {KINDS[entry.getDiffType().ordinal()], entry.getSourceValue() == null ? "" : entry.describeSource(),
					entry.getTargetValue() == null ? "" : entry.describeTarget()});
			item.setData(entry);
		}
		int[] counts = counts();
		summary.setText("Source: " + entry(result.getComparison().getConfig().getSource()) + "\nTarget: "
				+ entry(result.getComparison().getConfig().getTarget()) + "\n\n" + counts[0] + " differing" + CertificateUsageCodec.pluralize(" document", counts[0])
				+ "\n" + CertificateUsageCodec.countLabel("document", counts[1]) + " in the source only\n"
				+ CertificateUsageCodec.countLabel("document", counts[2]) + " in the target only");
		// Trees from an earlier detail are cleared, because their documents belong to the old
		// result.
		sourceTree.setInput(null);
		targetTree.setInput(null);
		// The chart paints from the stored result, so it is redrawn here.
		chart.redraw();
		pages.layout();
	}

	private static String entry(CollectionRef ref) {
		return ref.getDatabaseName() + "." + ref.getCollectionName() + "  " + ref.getFilter();
	}

	private int[] counts() {
		// The order is differing, source only, target only, the same as KINDS and the bar colours.
		return new int[] {result.getDifferingEntries().size(), result.getSourceOnlyEntries().size(), result.getTargetOnlyEntries().size()};
	}

	List<DiffEntry> getCheckedEntries() {
		List<DiffEntry> entries = new ArrayList<>();
		for (TableItem item : list.getItems()) {
			if (item.getChecked()) {
				entries.add((DiffEntry) item.getData());
			}
		}
		return entries;
	}

	DiffEntry getSelectedEntry() {
		// When several rows are selected, only the first one is used.
		return list.getSelectionCount() == 0 ? null : (DiffEntry) list.getSelection()[0].getData();
	}

	boolean isListShown() {
		// The list is hidden only while the page stack is the sash's maximized control.
		return getMaximizedControl() != pages;
	}

	void showList() {
		// Having no maximized control shows both the list and the pages again.
		setMaximizedControl(null);
	}

	void hideList() {
		setMaximizedControl(pages);
	}

	void showSummary() {
		showPage(summary);
	}

	void showChart() {
		showPage(chart);
	}

	void showDetail(SidePair pair) {
		sourceTree.setInput(pair.getSource());
		targetTree.setInput(pair.getTarget());
		// The trees are expanded fully so nested differences show without opening each level.
		sourceTree.expandAll();
		targetTree.expandAll();
		showPage(detail);
	}

	private void showPage(Control page) {
		stack.topControl = page;
		// The stack only changes what it shows on a new layout.
		pages.layout();
	}

	/**
	 * One bar for each kind of difference, as long as its count is to the largest count.
	 */
	private void paintChart(GC gc) {
		// Before the first result arrives there is nothing to draw.
		if (result == null) {
			return;
		}
		int[] counts = counts();
		// The largest count is at least 1, so all-zero counts draw empty bars instead of dividing
		// by zero.
		int largest = Math.max(1, Math.max(counts[0], Math.max(counts[1], counts[2])));
		// 180 pixels are kept for the label before the bar and the count after it. For example, a
		// 580-pixel area leaves 400, and counts 5, 2 and 0 give bars of 400, 160 and 0.
		int width = Math.max(1, chart.getClientArea().width - 180);
		Color[] colors = {DIFFERING, ONE_SIDE, PLACEHOLDER};
		for (int i = 0; i < counts.length; i++) {
			// Rows start 20 pixels down and are 40 apart; each bar is 24 high.
			int y = 20 + i * 40;
			int length = width * counts[i] / largest;
			gc.drawString(KINDS[i], 10, y + 4, true);
			// The fill uses the background colour and the outline is drawn around it; the count is
			// then written 10 pixels past the bar's end.
			gc.setBackground(colors[i]);
			gc.fillRectangle(110, y, length, 24);
			gc.drawRectangle(110, y, length, 24);
			gc.drawString(String.valueOf(counts[i]), 120 + length, y + 4, true);
		}
	}
}
