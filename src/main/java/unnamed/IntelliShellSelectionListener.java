package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The toolbar's IntelliShell: acts on the main window's tabs.
 */
class IntelliShellSelectionListener extends SelectionAdapter {
	final AppWindow owner;

	IntelliShellSelectionListener(final AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.intelliShellCurrent(owner.tabFolder);
	}
}
