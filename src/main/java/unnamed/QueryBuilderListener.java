/*
 * On selection of the widget it listens to, toggles the query panel's explain panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows or hides the query builder.
 */
class QueryBuilderListener extends SelectionAdapter {
	final QueryPanel panel;

	QueryBuilderListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.toggleExplainPanel();
	}
}
