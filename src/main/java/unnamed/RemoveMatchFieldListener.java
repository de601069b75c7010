package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected rows from the match fields of the comparison dialog.
 */
class RemoveMatchFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    RemoveMatchFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.removeMatchFields();
    }
}
