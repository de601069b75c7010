package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Takes the typed query as the query to run, and shows the star when it is a bookmark.
 */
class QueryModifyListener implements ModifyListener {
	final QueryPanel panel;

	QueryModifyListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		panel.queryText = panel.queryField.getText();
		panel.queryEdited = false;
		panel.updateBookmark(QueryHistoryEntry.findBookmark(panel.buildFindState()));
	}
}
