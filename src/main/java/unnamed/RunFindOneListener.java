/*
 * Selection handler that calls the query panel's readDocument on every selection, ignoring the
 * event's contents.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the query as findOne.
 */
class RunFindOneListener extends SelectionAdapter {
	final QueryPanel panel;

	RunFindOneListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.readDocument();
	}
}
