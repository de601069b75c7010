package unnamed;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The operations pane: a row for each background operation of the operations manager, newest
 * first, its entries and detail lines beneath it and its status beside it. The manager calls
 * refresh after each change; a double-click opens what the operation was started for; clear drops
 * the finished operations.
 */
public class OperationsPanel extends Composite {
	private final OperationsManager operations;
	private final Tree tree;

	public OperationsPanel(final Composite parent, final OperationsManager operations) {
		super(parent, SWT.NONE);
		this.operations = operations;
		setLayout(new FillLayout());
		tree = new Tree(this, SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		final TreeColumn name = new TreeColumn(tree, SWT.LEFT);
		name.setText("Operation");
		name.setWidth(300);
		final TreeColumn status = new TreeColumn(tree, SWT.LEFT);
		status.setText("Status");
		status.setWidth(200);
		tree.addListener(SWT.Resize, event -> {
			// the columns share the pane's width, so that the status shows without scrolling sideways
			final int width = tree.getClientArea().width;
			name.setWidth(width * 2 / 5);
			status.setWidth(width - width * 2 / 5);
		});
		tree.addListener(SWT.MouseMove, event -> {
			// a row's whole text, as a failure's reason that its column cuts, shows in its tooltip
			final TreeItem item = tree.getItem(new Point(event.x, event.y));
			final String tip = item == null ? null : (item.getText(0) + "\n" + item.getText(1)).trim();
			if (!Objects.equals(tip, tree.getToolTipText())) {
				tree.setToolTipText(tip);
			}
		});
		tree.addListener(SWT.DefaultSelection, event -> {
			if (event.item != null && event.item.getData() instanceof ParentOperation) {
				operations.activate((ParentOperation) event.item.getData());
			}
		});
	}

	/**
	 * Shows the manager's operations as they are now.
	 */
	public void refresh() {
		if (isDisposed()) {
			return;
		}
		tree.setRedraw(false);
		tree.removeAll();
		for (int i = operations.getOperations().size() - 1; i >= 0; i--) {
			addRow(new TreeItem(tree, SWT.NONE), operations.getOperations().get(i));
		}
		tree.setRedraw(true);
	}

	private void addRow(final TreeItem row, final ParentOperation operation) {
		row.setData(operation);
		row.setText(0, operation.getTitle() == null ? "" : operation.getTitle());
		String status = operation.getStatus() == null ? "" : operation.getStatus();
		if (operation.isRunning() && operation.getPercent() > 0) {
			status += " (" + operation.getPercent() + "%)";
		}
		if (operation.getState() == ParentOperation.State.FAILED && !operation.getMessage().isEmpty()) {
			status += ": " + operation.getMessage().replace('\n', ' ');
		}
		row.setText(1, status);
		for (final String line : operation.getDetails()) {
			new TreeItem(row, SWT.NONE).setText(0, line);
		}
		for (final ParentOperation child : operation.getChildren()) {
			addRow(new TreeItem(row, SWT.NONE), child);
		}
		row.setExpanded(operation.isRunning());
	}

	/**
	 * Drops the finished operations.
	 */
	public void clear() {
		operations.clearFinished();
	}
}
