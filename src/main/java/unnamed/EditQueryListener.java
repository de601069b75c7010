/*
 * Sends a click on its widget to the query panel, which opens the query's JSON in its editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the query in the multi-line editor.
 */
class EditQueryListener extends SelectionAdapter {
	final QueryPanel panel;

	EditQueryListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.editQueryJson();
	}
}
