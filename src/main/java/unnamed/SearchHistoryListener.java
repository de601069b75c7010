/*
 * On selection asks for a search text, then shows a popup menu that HistoryMenuListener.fillMenu
 * fills from the query history of the panel's database and collection and the entered text.
 */
package unnamed;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * Lists the queries of the history that contain a text the user gives.
 */
class SearchHistoryListener extends SelectionAdapter {
	final QueryPanel panel;

	SearchHistoryListener(QueryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		InputDialog dialog = new InputDialog(panel.getShell(), "Search Query History", "Show the queries containing:", "", null);
		// Cancel or closing the dialog ends here, with no menu shown.
		if (dialog.open() != Window.OK)
			return;
		Menu menu = new Menu(panel.getShell(), SWT.POP_UP);
		HistoryMenuListener.fillMenu(menu, panel, QueryHistoryEntry.getHistory(panel.database, panel.collectionName), dialog.getValue());
		menu.setVisible(true);
	}
}
