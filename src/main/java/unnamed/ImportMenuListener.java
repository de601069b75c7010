/*
 * Context-menu handler that asks the window to import into the panel's current collection, passing
 * the panel's connection, database and collection name.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportMenuListener extends SelectionAdapter {
    final QueryEditorPanel owner;
    ImportMenuListener(QueryEditorPanel queryEditorPanel){
        owner = queryEditorPanel;
    }
    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.context.importIntoCollection(owner.getServerConnection(), owner.database, owner.collectionName);
    }
}
