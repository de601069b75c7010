package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Counts the documents the query finds and shows the count in a dialog too.
 */
class RunCountListener extends SelectionAdapter {
	final QueryPanel panel;

	RunCountListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.countDocuments(true);
	}
}
