/*
 * A wrapped label in a grid strip that starts hidden and takes no room in its parent's grid.
 * setNotification queues the change on the UI thread. There the strip is shown or hidden, its
 * exclude flag is set to match, and the parent is laid out again so the space opens or closes.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The notification strip at the bottom of the main window; hidden while it has nothing to show.
 */
public class LegacyLicenseShell extends Composite implements LegacyLicense {
	private final Label label;

	public LegacyLicenseShell(final Composite parent, final int style) {
		super(parent, style);
		setLayout(new GridLayout());
		label = new Label(this, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Excluded from the start so the hidden strip takes no room in the parent grid.
		data.exclude = true;
		setLayoutData(data);
		setVisible(false);
	}

	@Override
	public void setNotification(final String text) {
		if (isDisposed()) {
			return;
		}
		getDisplay().asyncExec(() -> {
			// Checked again because the widget can be disposed between queuing the task and
			// running it.
			if (isDisposed()) {
				return;
			}
			final boolean show = text != null && !text.isEmpty();
			label.setText(show ? text : "");
			((GridData) getLayoutData()).exclude = !show;
			setVisible(show);
			getParent().layout(true, true);
		});
	}
}
