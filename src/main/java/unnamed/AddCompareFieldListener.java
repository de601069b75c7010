package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a row to the compare fields of the comparison dialog.
 */
class AddCompareFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    AddCompareFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.addCompareField();
    }
}
