/*
 * Rebuilds the compare-fields context menu each time it opens. The Remove item's enabled state
 * then follows the table selection at that moment. Both items call back into the owning dialog.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The context menu of the compare fields: Add, and Remove while rows are selected.
 */
class CompareTableMenuListener extends MenuAdapter {
    final ComparisonConfigDialog owner;
    final Menu menu;

    CompareTableMenuListener(ComparisonConfigDialog dialog, Menu menu) {
        owner = dialog;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Old items are disposed first, or every opening would append another Add and Remove pair.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        MenuItem add = new MenuItem(menu, SWT.PUSH);
        add.setText("Add");
        add.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> owner.addCompareField()));
        MenuItem remove = new MenuItem(menu, SWT.PUSH);
        remove.setText("Remove");
        // Read only when the menu is shown; a selection change while it is open does not update
        // it.
        remove.setEnabled(owner.compareTable.getSelectionCount() > 0);
        remove.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> owner.removeCompareFields()));
    }
}
