package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Shows the star when the query with the changed projection is a bookmark.
 */
class ProjectionModifyListener implements ModifyListener {
	final QueryPanel panel;

	ProjectionModifyListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		panel.updateBookmark(QueryHistoryEntry.findBookmark(panel.buildFindState()));
	}
}
