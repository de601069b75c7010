package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The Remove button of the match fields is enabled while rows are selected.
 */
class MatchTableSelectionListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Button removeButton;

    MatchTableSelectionListener(ComparisonConfigDialog dialog, Button button) {
        owner = dialog;
        removeButton = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        removeButton.setEnabled(owner.matchTable.getSelectionCount() > 0);
    }
}
