/*
 * Selection handler that calls showChart on the compare panel's controller each time the widget is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowChartListener extends SelectionAdapter {
    final ComparePanel treePanel;

    ShowChartListener(ComparePanel db){treePanel= db;}
    @Override
    public void widgetSelected(SelectionEvent event) {
        treePanel.controller.showChart();
    }
}
