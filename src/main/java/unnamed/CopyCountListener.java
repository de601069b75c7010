/*
 * Copies the panel's last document count as text to the clipboard, and does nothing while no count
 * has been taken.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the document count shown to the clipboard.
 */
class CopyCountListener extends SelectionAdapter {
	final QueryPanel panel;

	CopyCountListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (panel.countResult != null)
			panel.toClipboard(panel.countResult.toString());
	}
}
