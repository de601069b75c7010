package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The match table takes input only while documents are matched on the selected fields.
 */
class MatchIdToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Button matchOnFieldsButton;

    MatchIdToggleListener(ComparisonConfigDialog dialog, Button button) {
        owner = dialog;
        matchOnFieldsButton = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        matchOnFieldsButton.setSelection(!owner.matchIdButton.getSelection());
        owner.matchTable.setEnabled(matchOnFieldsButton.getSelection());
    }
}
