package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The Remove button of the compare fields is enabled while rows are selected.
 */
class CompareTableSelectionListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Button removeButton;

    CompareTableSelectionListener(ComparisonConfigDialog dialog, Button button) {
        owner = dialog;
        removeButton = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        removeButton.setEnabled(owner.compareTable.getSelectionCount() > 0);
    }
}
