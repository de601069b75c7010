package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The run button runs the query as find; its arrow opens the menu of find, findOne and count.
 */
class RunQueryListener extends SelectionAdapter {
	final QueryPanel panel;
	final ToolBar runBar;
	final Menu runMenu;

	RunQueryListener(QueryPanel panel, ToolBar runBar, Menu runMenu) {
		this.panel = panel;
		this.runBar = runBar;
		this.runMenu = runMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (event.detail == SWT.ARROW) {
			Rectangle bounds = ((ToolItem) event.widget).getBounds();
			runMenu.setLocation(runBar.toDisplay(bounds.x, bounds.y + bounds.height));
			runMenu.setVisible(true);
		} else {
			panel.runQuery(panel.pageSize, 0);
		}
	}
}
