package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Empties the query history of all collections, after the user agrees.
 */
class ClearHistoryListener extends SelectionAdapter {
	final QueryPanel panel;

	ClearHistoryListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (!Dialogs.openQuestion(panel.getShell(), "Clear Query History", "Remove all queries from the history?"))
			return;
		QueryHistoryEntry.clearHistory();
		QueryHistoryEntry.saveHistory();
	}
}
