/*
 * Lays out a compare tab: a header naming both collections, a toolbar whose buttons call listeners
 * holding this panel, the result view, and a status line with a progress bar. The
 * CompareController does the work and reports back on the UI thread through setStatus and
 * updateProgress. As a ResultTab, the panel also receives a synchronization's task id, its
 * messages and its end. The query and document-editing callbacks do nothing here.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * One comparison in a compare tab: its toolbar, the result view and a status line. A
 * synchronization reports to it as a ResultTab; once it has ended the collections are compared
 * anew.
 */
public class ComparePanel extends Composite implements ResultTab {
	final CompareController controller;
	final CompareResultView resultView;
	private final Display display;
	private final Label statusLabel;
	private final ProgressBar progressBar;
	private final SyncModel syncModel = new SyncModel();
	/**
	 * Holds the id of the synchronization reporting to this tab, or -1 while none runs, so
	 * isCurrentTask rejects reports from any earlier task.
	 */
	private int taskId = -1;

	public ComparePanel(Composite parent, ComparisonConfig config, String fullName, ServerConnection sourceConnection,
			ServerConnection targetConnection, DocsViewController operations) {
		super(parent, SWT.NONE);
		display = parent.getDisplay();
		setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).create());
		Label header = new Label(this, SWT.NONE);
		// Each collection appears as database.collection, for example "local:  shop.orders →
		// backup.orders".
		header.setText(fullName + ":  " + config.getSource().getDatabaseName() + "." + config.getSource().getCollectionName() + " \u2192 "
				+ config.getTarget().getDatabaseName() + "." + config.getTarget().getCollectionName());
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		addItem(toolBar, "Summary", new ShowSummaryListener(this));
		addItem(toolBar, "Chart", new ShowChartListener(this));
		addItem(toolBar, "Details", new ShowDetailListener(this));
		addItem(toolBar, "List", new ShowListListener(this));
		addItem(toolBar, "Show/Hide List", new ToggleViewListener(this));
		addItem(toolBar, "Refresh", new RefreshListener(this));
		addItem(toolBar, "Copy Checked to Target", new SelectTargetListener(this));
		controller = new CompareController(this, config, sourceConnection, targetConnection, operations);
		resultView = new CompareResultView(this);
		resultView.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
		Composite status = new Composite(this, SWT.NONE);
		status.setLayout(LayoutUtil.gridLayout(2));
		status.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		statusLabel = new Label(status, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		progressBar = new ProgressBar(status, SWT.HORIZONTAL);
		// Closing the tab cancels a running comparison, and the controller also drops its late UI
		// updates once the panel is disposed.
		addDisposeListener(e -> controller.stop());
	}

	private static void addItem(ToolBar toolBar, String text, SelectionListener listener) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
	}

	@Override
	public void asyncExecOnUiThread(Runnable runnable) {
		// Display.asyncExec throws once the display is disposed, so work posted after that is
		// dropped instead.
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}

	@Override
	public boolean isCurrentTask(int taskId) {
		return this.taskId == taskId;
	}

	@Override
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	@Override
	public void finishOperation() {
		// Clearing the id first means late reports from the ended synchronization no longer count
		// as current. The comparison then restarts unconditionally, cancelling any one under way,
		// so the result shows the synced collections.
		taskId = -1;
		controller.refresh();
	}

	/**
	 * This tab shows no query results, so these result reports are ignored.
	 */
	@Override
	public void showResult(DbQuery result, boolean reverseOrder) {
	}

	@Override
	public void showAborted(DbQuery result) {
	}

	@Override
	public void showError(DbQuery result, String message) {
		// A failed query shows as a plain error dialog titled Error.
		showError("Error", message);
	}

	@Override
	public void showError(String title, String message) {
		Dialogs.openError(getShell(), title, message);
	}

	@Override
	public void showWarning(String title, String message) {
		Dialogs.openWarning(getShell(), title, message);
	}

	@Override
	public void showMessage(String title, String message) {
		Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void showSuccess(String title, String message) {
		Dialogs.openInformation(getShell(), title, message);
	}

	@Override
	public void showCompletion(String title, String message, boolean silent) {
		// A silent completion opens no dialog.
		if (!silent) {
			showMessage(title, message);
		}
	}

	@Override
	public void setStatus(String status, int progress) {
		statusLabel.setText(status);
		// The maximum goes back to 100, so progress reads as a percent even after updateProgress
		// has set it to a count.
		progressBar.setMaximum(100);
		progressBar.setSelection(progress);
	}

	@Override
	public void updateProgress(long processed, long total) {
		// A total of zero or less leaves the bar as it is. Otherwise the counts are used raw, so
		// 30 of 120 fills a quarter of the bar.
		if (total > 0) {
			progressBar.setMaximum((int) total);
			progressBar.setSelection((int) processed);
		}
	}

	@Override
	public void updateState() {
	}

	/**
	 * The collections have changed: they are compared anew, unless that has already begun.
	 */
	@Override
	public void refresh() {
		// Unlike controller.refresh, which cancels a running comparison and starts again, this
		// keeps one that is already under way.
		if (!controller.isRunning()) {
			controller.refresh();
		}
	}

	/**
	 * Field and document edits are not shown in this tab, so these callbacks do nothing.
	 */
	@Override
	public void refreshNode(Container node) {
	}

	@Override
	public void revertField(Container node, Object oldValue, String message) {
	}

	@Override
	public void restoreItem(Container node) {
	}

	@Override
	public void updateField(Container node, ChangeType change) {
	}

	@Override
	public void replaceDocument(Document oldDocument, Document newDocument) {
	}

	@Override
	public SyncModel getSyncModel() {
		return syncModel;
	}
}
