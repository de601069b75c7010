package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the query as find, from the first document.
 */
class RunFindListener extends SelectionAdapter {
	final QueryPanel panel;

	RunFindListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.runQuery(panel.pageSize, 0);
	}
}
