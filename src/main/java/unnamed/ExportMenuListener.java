/*
 * Context-menu handler that asks its query editor panel to export documents each time the export
 * item is chosen.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportMenuListener extends SelectionAdapter {
    final QueryEditorPanel owner;
    ExportMenuListener(QueryEditorPanel queryEditorPanel){
        owner = queryEditorPanel;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.exportDocuments();
    }
}
