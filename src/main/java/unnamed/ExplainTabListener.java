/*
 * Tab folder listener that, whenever the explain tab becomes the selected tab, asks the query
 * editor panel to run its explain.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainTabListener extends SelectionAdapter {
    final QueryEditorPanel owner;
    ExplainTabListener(QueryEditorPanel queryEditorPanel){
        owner = queryEditorPanel;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (owner.isExplainSelected()) {
            owner.runExplain();
        }
    }
}
