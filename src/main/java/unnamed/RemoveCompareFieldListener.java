package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected rows from the compare fields of the comparison dialog.
 */
class RemoveCompareFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    RemoveCompareFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.removeCompareFields();
    }
}
