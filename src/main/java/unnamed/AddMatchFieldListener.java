package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a row to the match fields of the comparison dialog.
 */
class AddMatchFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    AddMatchFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.addMatchField();
    }
}
