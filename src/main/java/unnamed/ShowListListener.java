/*
 * Selection handler that calls showList on the compare panel's controller each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ShowListListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        treePanel.controller.showList();
    }
}
