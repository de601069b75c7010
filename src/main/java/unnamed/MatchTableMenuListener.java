/*
 * Rebuilds the context menu each time it opens: the old items are disposed, then Add and Remove
 * are made anew. Remove is enabled only while the table has a selection.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The context menu of the match fields: Add, and Remove while rows are selected.
 */
class MatchTableMenuListener extends MenuAdapter {
    final ComparisonConfigDialog owner;
    final Menu menu;

    MatchTableMenuListener(ComparisonConfigDialog dialog, Menu menu) {
        owner = dialog;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Disposing first keeps items from piling up, since menuShown runs on every opening.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        MenuItem add = new MenuItem(menu, SWT.PUSH);
        add.setText("Add");
        add.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> owner.addMatchField()));
        MenuItem remove = new MenuItem(menu, SWT.PUSH);
        remove.setText("Remove");
        // Read when the menu opens, so the enabled state matches the selection at that moment.
        remove.setEnabled(owner.matchTable.getSelectionCount() > 0);
        remove.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> owner.removeMatchFields()));
    }
}
