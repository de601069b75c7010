package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected rows from the ignored fields of the comparison dialog.
 */
class RemoveIgnoredFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    RemoveIgnoredFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.removeIgnoredFields();
    }
}
