/*
 * Listener for the compare-all choice of the comparison settings dialog. Once that choice is
 * selected, both right-hand field panels shrink to nothing and are hidden, and the compare
 * composite is laid out again.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Comparing all fields: both field tables collapse.
 */
class CompareAllToggleListener extends SelectionAdapter {
    final ComparisonConfigDialog owner;
    final Composite rightCompareComposite;
    final Composite rightIgnoreComposite;
    final Composite compareComposite;

    CompareAllToggleListener(ComparisonConfigDialog dialog, Composite rightCompare, Composite rightIgnore, Composite composite) {
        owner = dialog;
        rightCompareComposite = rightCompare;
        rightIgnoreComposite = rightIgnore;
        compareComposite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A deselection event also comes here and changes nothing.
        if (!owner.compareAllButton.getSelection()) {
            return;
        }
        for (Composite panel : new Composite[] {rightCompareComposite, rightIgnoreComposite}) {
            // With no grab and a zero size hint, a hidden panel keeps no space in the grid.
            panel.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.LEFT, 128).grab(false, false).hint(0, 0).create());
            panel.setVisible(false);
        }
        // New layout data only takes effect on a new layout; passing true twice lays out every
        // descendant, not only the direct children.
        compareComposite.layout(true, true);
    }
}
