package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Shows the star when the query with the changed sort is a bookmark.
 */
class SortModifyListener implements ModifyListener {
	final QueryPanel panel;

	SortModifyListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		panel.updateBookmark(QueryHistoryEntry.findBookmark(panel.buildFindState()));
	}
}
