/*
 * Selection handler that calls showSummary on the compare panel's controller each time the widget
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSummaryListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ShowSummaryListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        treePanel.controller.showSummary();
    }
}
