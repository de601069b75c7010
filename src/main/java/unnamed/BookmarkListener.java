/*
 * Handles the bookmark button of a query panel. A press on the arrow builds a fresh popup of the
 * collection's bookmarks below the button; a press on the button itself adds the panel's current
 * query as a bookmark, or removes the one shown. Either change is then saved.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Stars the current query, or takes the star off; the arrow lists the starred queries of the collection.
 */
class BookmarkListener extends SelectionAdapter {
	final QueryPanel panel;
	/**
	 * The last arrow popup, kept so the next arrow press can dispose it before making another.
	 */
	private Menu popup;

	BookmarkListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The drop-down arrow only shows the menu and changes no bookmark.
		if (event.detail == SWT.ARROW) {
			ToolItem item = (ToolItem) event.widget;
			if (popup != null && !popup.isDisposed())
				popup.dispose();
			Menu menu = new Menu(panel.getShell(), SWT.POP_UP);
			popup = menu;
			HistoryMenuListener.fillMenu(menu, panel, QueryHistoryEntry.getBookmarks(panel.database, panel.collectionName), "");
			Rectangle bounds = item.getBounds();
			menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
			menu.setVisible(true);
			return;
		}
		// No bookmark shown means the current query is not starred, so it is captured and added.
		if (panel.bookmark == null) {
			QueryHistoryEntry entry = panel.buildFindState();
			entry.addToBookmarks();
			panel.updateBookmark(entry);
		} else {
			QueryHistoryEntry.removeBookmark(panel.bookmark);
			panel.updateBookmark(null);
		}
		// Saving runs after both adding and removing, so the stored list always follows the
		// change.
		QueryHistoryEntry.saveBookmarks();
	}
}
