package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The operations pane: a row for each background operation, newest first, under its parent
 * operation's row, with its detail lines beneath it and its status beside it. The operations
 * manager reports to it (add, setStatus, finish) from any thread; clear drops the finished rows.
 */
public class OperationsPanel extends Composite {
	private final Tree tree;
	private final Map<Object, TreeItem> rows = new HashMap<>();
	private final Set<Object> finished = new HashSet<>();

	/**
	 * @param operations the operations manager that reports to this pane once attached to it
	 */
	public OperationsPanel(final Composite parent, final OperationsManager operations) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		tree = new Tree(this, SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		final TreeColumn name = new TreeColumn(tree, SWT.LEFT);
		name.setText("Operation");
		name.setWidth(300);
		final TreeColumn status = new TreeColumn(tree, SWT.LEFT);
		status.setText("Status");
		status.setWidth(200);
	}

	/**
	 * A row for the operation, under the row of its parent when that is shown.
	 */
	public void add(final Object operation, final Object parent, final String name, final String... lines) {
		onUiThread(() -> {
			final TreeItem parentRow = parent == null ? null : rows.get(parent);
			final TreeItem row = parentRow == null || parentRow.isDisposed() ? new TreeItem(tree, SWT.NONE, 0) : new TreeItem(parentRow, SWT.NONE);
			row.setText(0, name == null ? "" : name);
			for (final String line : lines) {
				new TreeItem(row, SWT.NONE).setText(0, line);
			}
			rows.put(operation, row);
			if (parentRow != null && !parentRow.isDisposed()) {
				parentRow.setExpanded(true);
			}
		});
	}

	public void setStatus(final Object operation, final String status) {
		onUiThread(() -> {
			final TreeItem row = rows.get(operation);
			if (!DisplayMetrics.isNullOrDisposed(row)) {
				row.setText(1, status == null ? "" : status);
			}
		});
	}

	/**
	 * Marks the operation as finished, with its last status.
	 */
	public void finish(final Object operation, final String status) {
		setStatus(operation, status);
		onUiThread(() -> finished.add(operation));
	}

	/**
	 * Drops the rows of the finished operations.
	 */
	public void clear() {
		for (final Object operation : finished) {
			final TreeItem row = rows.remove(operation);
			if (!DisplayMetrics.isNullOrDisposed(row)) {
				row.dispose();
			}
		}
		finished.clear();
		rows.values().removeIf(TreeItem::isDisposed);
	}

	private void onUiThread(final Runnable runnable) {
		if (isDisposed()) {
			return;
		}
		getDisplay().asyncExec(() -> {
			if (!isDisposed()) {
				runnable.run();
			}
		});
	}
}
