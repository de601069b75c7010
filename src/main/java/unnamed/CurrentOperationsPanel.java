/*
 * Wraps a DocumentBrowser with a bar holding Refresh, a repeat check box and an interval in
 * seconds, and reads the server's current operations through the query service. A manual refresh
 * reports errors. Checking the box starts repeated reads that report none, each scheduling the
 * next until the box is cleared or the panel is disposed.
 */
package unnamed;

import java.util.Collections;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * The tab of the operations running on a server (of the collection's namespace, when one is
 * given), read again on request or every few seconds.
 */
public class CurrentOperationsPanel extends DocumentBrowser {
	private final Button repeat;
	private final Spinner interval;
	/**
	 * One shared instance, so timerExec can cancel a pending read by passing the same Runnable.
	 */
	private final Runnable nextRead = this::readAgain;

	public CurrentOperationsPanel(final Composite parent, final AppWindow owner, final ServerConnection serverConnection, final String database, final String collectionName) {
		super(parent, owner.connectionService, DriverSettings.getInstance().getDisplayOptions(), true);
		this.connection = serverConnection;
		setDatabase(database);
		setCollectionName(collectionName);
		setExplainMode(true);
		final Composite bar = new Composite(this, SWT.NONE);
		bar.setLayout(GridLayoutBuilder.fillDefaults().numColumns(4).extendedMargins(5, 5, 2, 2).create());
		// Puts the bar above the browser's existing controls.
		bar.moveAbove(getChildren()[0]);
		final Button refresh = new Button(bar, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.addListener(SWT.Selection, e -> refresh());
		this.repeat = new Button(bar, SWT.CHECK);
		this.repeat.setText("Refresh every");
		this.repeat.addListener(SWT.Selection, e -> {
			if (this.repeat.getSelection()) {
				read(false);
			}
		});
		this.interval = new Spinner(bar, SWT.BORDER);
		this.interval.setValues(5, 1, 3600, 0, 1, 10);
		new Label(bar, SWT.NONE).setText("seconds");
	}

	/**
	 * Reads the current operations; the server's warnings are shown.
	 */
	@Override
	public void refresh() {
		read(true);
	}

	private void read(final boolean reportErrors) {
		// No read starts while the browser is busy or after disposal.
		if (isDisposed() || this.busy) {
			return;
		}
		startProgress("Reading current operations", true, false);
		// Without a collection, all operations are read; otherwise only those whose ns is the
		// namespace, e.g. "shop.orders".
		final QueryFilter filter = Strings.isNullOrEmpty(this.collectionName) ? null
				: () -> Collections.singletonMap("ns", this.database + "." + this.collectionName);
		setTaskId(this.queryService.monitorCurrentOperations(this.connection, this.database, this, this.interval.getSelection(), reportErrors, filter,
				this::scheduleNext));
	}

	/**
	 * While repeating, the operations are read again after the interval; repeated reads show no
	 * warnings.
	 */
	private void scheduleNext() {
		if (!isDisposed() && this.repeat.getSelection()) {
			// Cancels any timer already set for nextRead so that at most one read waits, then sets
			// one for the interval, e.g. 5 seconds gives 5000 ms.
			getDisplay().timerExec(-1, this.nextRead);
			getDisplay().timerExec(this.interval.getSelection() * 1000, this.nextRead);
		}
	}

	private void readAgain() {
		// Checked again because the box may be cleared or the panel closed during the wait.
		if (!isDisposed() && this.repeat.getSelection()) {
			read(false);
		}
	}
}
