package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a row to the ignored fields of the comparison dialog.
 */
class AddIgnoredFieldListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    AddIgnoredFieldListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.addIgnoredField();
    }
}
