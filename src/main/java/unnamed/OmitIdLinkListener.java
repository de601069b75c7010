package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Opens the Compare tab on "all fields except the ignored fields" with a new ignored row, for
 * '_id'.
 */
class OmitIdLinkListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;

    OmitIdLinkListener(ComparisonConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.tabFolder.setSelection(1);
        owner.compareAllButton.setSelection(false);
        owner.compareSpecificButton.setSelection(false);
        owner.compareAllExceptButton.setSelection(true);
        owner.compareAllExceptButton.notifyListeners(SWT.Selection, new Event());
        owner.addIgnoredField();
    }
}
