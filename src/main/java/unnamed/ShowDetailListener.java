/*
 * Selection handler that calls showDetail on the compare panel's controller each time the widget
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ShowDetailListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        treePanel.controller.showDetail();
    }
}
