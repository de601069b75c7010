/*
 * Listener for the compare-all-except choice of the comparison settings dialog. When that choice
 * becomes selected, it has the dialog show its ignored-fields table, passing the dialog's compare
 * composite and both right-hand field panels.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows the field table that the chosen compare mode uses.
 */
class CompareAllExceptToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Composite compareComposite;
    final Composite rightCompareComposite;
    final Composite rightIgnoreComposite;

    CompareAllExceptToggleListener(ComparisonConfigDialog dialog, Composite composite, Composite rightCompare, Composite rightIgnore) {
        owner = dialog;
        compareComposite = composite;
        rightCompareComposite = rightCompare;
        rightIgnoreComposite = rightIgnore;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selection events also arrive when the choice is left, so only the newly selected state
        // acts.
        if (owner.compareAllExceptButton.getSelection()) {
            owner.showIgnoredFields(compareComposite, rightCompareComposite, rightIgnoreComposite);
        }
    }
}
