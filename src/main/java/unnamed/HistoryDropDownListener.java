package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The history button lists the recent queries; its arrow opens the menu to search or clear the
 * history.
 */
class HistoryDropDownListener extends SelectionAdapter {
	final QueryPanel panel;
	final Menu contextMenu;

	HistoryDropDownListener(QueryPanel panel, Menu contextMenu) {
		this.panel = panel;
		this.contextMenu = contextMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		ToolItem item = (ToolItem) event.widget;
		Menu menu = event.detail == SWT.ARROW ? contextMenu : panel.historyMenu;
		Rectangle bounds = item.getBounds();
		menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
		menu.setVisible(true);
	}
}
