/*
 * Turns a selection event into a call to the owning window's manageRoles method, with no
 * arguments; the event is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageRolesSelectionListener extends SelectionAdapter {
    final AppWindow owner;

    ManageRolesSelectionListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.manageRoles();
    }
}
