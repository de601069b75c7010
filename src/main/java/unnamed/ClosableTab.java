package unnamed;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

/**
 * A tab of a TabHost.
 */
public class ClosableTab extends CTabItem {
	public ClosableTab(final CTabFolder parent, final int style) {
		super(parent, style);
	}

	public CTabFolder getTabFolder() {
		return getParent();
	}

	/**
	 * Brings the tab to the front, in its window, and gives its content the focus.
	 */
	public void focus() {
		if (isDisposed()) {
			return;
		}
		getParent().setSelection(this);
		DisplayMetrics.refreshTabFolder(getParent());
		DisplayMetrics.activateShell(getParent().getShell());
		final Control control = getControl();
		if (!DisplayMetrics.isNullOrDisposed(control)) {
			control.setFocus();
		}
	}

	@Override
	protected void checkSubclass() {
		// subclassing CTabItem is meant here
	}
}
