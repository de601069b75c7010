/*
 * Selection handler that calls showDetail on the compare panel's controller, the same call that
 * ShowDetailListener makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailAltListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ShowDetailAltListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        treePanel.controller.showDetail();
    }
}
