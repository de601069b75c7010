package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills the history menu, each time it opens, with the queries recently run on the panel's
 * collection; choosing one puts it back into the fields.
 */
class HistoryMenuListener extends MenuAdapter {
	final QueryPanel panel;

	HistoryMenuListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void menuShown(MenuEvent event) {
		fillMenu((Menu) event.widget, panel, QueryHistoryEntry.getHistory(panel.database, panel.collectionName), "");
	}

	/**
	 * Replaces the items of the menu by the entries that contain the text.
	 */
	static void fillMenu(Menu menu, QueryPanel panel, List<QueryHistoryEntry> entries, String text) {
		for (MenuItem item : menu.getItems())
			item.dispose();
		for (QueryHistoryEntry entry : entries) {
			if (!entry.matches(text))
				continue;
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(entry.toString());
			item.addListener(SWT.Selection, e -> panel.applyBookmark(entry));
		}
		if (menu.getItemCount() == 0) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText("(no queries)");
			item.setEnabled(false);
		}
	}
}
