/*
 * Selection listener that switches the owning ComparisonConfigDialog to the specific-fields view,
 * using the three composites it was built with.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows the field table that the chosen compare mode uses.
 */
class CompareSpecificToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Composite compareComposite;
    final Composite rightCompareComposite;
    final Composite rightIgnoreComposite;

    CompareSpecificToggleListener(ComparisonConfigDialog dialog, Composite composite, Composite rightCompare, Composite rightIgnore) {
        owner = dialog;
        compareComposite = composite;
        rightCompareComposite = rightCompare;
        rightIgnoreComposite = rightIgnore;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing happens unless the dialog's compare-specific button is selected when the event
        // arrives, whichever widget fired it.
        if (owner.compareSpecificButton.getSelection()) {
            owner.showSpecificFields(compareComposite, rightCompareComposite, rightIgnoreComposite);
        }
    }
}
