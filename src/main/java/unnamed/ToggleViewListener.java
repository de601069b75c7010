/*
 * Selection handler that flips the compare panel's list. It calls hideList when the result view
 * shows the list, and showList otherwise.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleViewListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ToggleViewListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent e) {
        if(treePanel.resultView.isListShown())
            treePanel.controller.hideList();
        else treePanel.controller.showList();
    }
}
