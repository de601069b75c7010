/*
 * Shows a message, an optional detail line and an indeterminate bar while a Future runs.
 * setMessage stores the text and, once the shell exists, posts showMessage to the UI thread;
 * createDialogArea builds the labels and shows whatever text was stored before. create starts a
 * 100 ms poll, closeWhenDone, which re-arms itself until track has supplied a finished Future and
 * then closes with OK or CANCEL. The Cancel button and the window's close box both go through
 * cancelPressed, which runs the cancel handler before closing.
 */
package unnamed;

import java.util.concurrent.Future;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a connection attempt while it runs. Messages may come from any thread and before the
 * dialog is open. Once handed the attempt (track), the dialog closes with OK when it ends; Cancel
 * calls the cancel handler and closes with CANCEL.
 */
public class ProgressTrackerDialog extends Dialog implements ProgressTracker {
	private String title = "Connecting";
	private String message = "Connecting...";
	private String detail = "";
	private String connectionText = "";
	private boolean detailsVisible = true;
	private Runnable cancelHandler;
	/**
	 * Volatile so that a Future set by track from another thread is seen by the poll, which runs
	 * on the UI thread.
	 */
	private volatile Future<?> attempt;
	private Label messageLabel;
	private Label detailLabel;

	public ProgressTrackerDialog(Shell parent) {
		super(parent);
	}

	public void setTitle(String title) {
		this.title = title;
		// Before the shell exists, only the field is set, and configureShell applies it later.
		if (getShell() != null && !getShell().isDisposed())
			getShell().setText(title);
	}

	public void setConnection(ConnectionInfo connection) {
		// The label is filled from this text only in createDialogArea, so it must be set before
		// the dialog opens.
		this.connectionText = connection.getName() + " (" + connection.describe(false) + ")";
	}

	public void setDetailsVisible(boolean visible) {
		this.detailsVisible = visible;
	}

	public void setCancelHandler(Runnable cancelHandler) {
		this.cancelHandler = cancelHandler;
	}

	/**
	 * The attempt this dialog waits for.
	 */
	void track(Future<?> attempt) {
		this.attempt = attempt;
	}

	@Override
	public void setMessage(String title, String detail) {
		this.message = title;
		// Null becomes "" because an SWT Label rejects null text.
		this.detail = detail == null ? "" : detail;
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed())
			shell.getDisplay().asyncExec(this::showMessage);
	}

	private void showMessage() {
		// The labels are null before createDialogArea and disposed after close, and a queued
		// showMessage may run in either state.
		if (messageLabel != null && !messageLabel.isDisposed()) {
			messageLabel.setText(message);
			detailLabel.setText(detail);
			// The layout is redone so that a longer text is not clipped.
			messageLabel.getParent().layout();
		}
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(1, false));
		Label connectionLabel = new Label(area, SWT.NONE);
		connectionLabel.setText(connectionText);
		messageLabel = new Label(area, SWT.NONE);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		detailLabel = new Label(area, SWT.NONE);
		GridData detailData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// exclude together with setVisible hides the detail line without leaving an empty row.
		detailData.exclude = !detailsVisible;
		detailLabel.setLayoutData(detailData);
		detailLabel.setVisible(detailsVisible);
		ProgressBar bar = new ProgressBar(area, SWT.INDETERMINATE);
		GridData barData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Sets the dialog's width, since the labels may start out empty.
		barData.widthHint = 360;
		bar.setLayoutData(barData);
		showMessage();
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only Cancel is offered; OK is set by closeWhenDone.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
	}

	@Override
	public void create() {
		super.create();
		getShell().getDisplay().timerExec(100, this::closeWhenDone);
	}

	private void closeWhenDone() {
		if (getShell() == null || getShell().isDisposed())
			return;
		Future<?> attempt = this.attempt;
		// The dialog stays open until track has been called and its Future is done.
		if (attempt == null || !attempt.isDone()) {
			getShell().getDisplay().timerExec(100, this::closeWhenDone);
			return;
		}
		// A cancelled Future closes with CANCEL; one that ended normally or with an exception
		// closes with OK.
		setReturnCode(attempt.isCancelled() ? CANCEL : OK);
		close();
	}

	@Override
	protected void cancelPressed() {
		if (cancelHandler != null)
			cancelHandler.run();
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing the window counts as Cancel, so the handler runs.
		cancelPressed();
	}
}
