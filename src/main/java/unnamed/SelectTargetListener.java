/*
 * Selection handler that calls the compare panel controller's copyTo with CopyDirection.TARGET
 * each time the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectTargetListener extends SelectionAdapter {
    final ComparePanel treePanel;

    SelectTargetListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent e) {
        treePanel.controller.copyTo(CopyDirection.TARGET);
    }
}
