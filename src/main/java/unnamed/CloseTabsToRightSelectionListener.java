/*
 * Turns a selection event into a call to the owning window's closeTabsToRight, passing the
 * window's own tab folder; the event is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseTabsToRightSelectionListener extends SelectionAdapter {
    final AppWindow owner;

    CloseTabsToRightSelectionListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.closeTabsToRight(owner.tabFolder);
    }
}
