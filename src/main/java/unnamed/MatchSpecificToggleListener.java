package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The match table and its Add and Remove buttons work only while documents are matched on the
 * selected fields.
 */
class MatchSpecificToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Button matchOnFieldsButton;
    final Button addButton;
    final Button removeButton;

    MatchSpecificToggleListener(ComparisonConfigDialog dialog, Button button, Button add, Button remove) {
        owner = dialog;
        matchOnFieldsButton = button;
        addButton = add;
        removeButton = remove;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean onFields = matchOnFieldsButton.getSelection();
        owner.matchTable.setEnabled(onFields);
        addButton.setEnabled(onFields);
        removeButton.setEnabled(onFields);
    }
}
