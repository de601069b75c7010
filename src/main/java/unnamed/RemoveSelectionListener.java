/*
 * Handles a widget selection by removing every item currently selected in the dialog's list viewer
 * from its backing item list, then refreshing the viewer so it shows the shorter list.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectionListener extends SelectionAdapter {

    final ConnectionEditDialog dlg;

    RemoveSelectionListener(final ConnectionEditDialog parent) {
        dlg = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final IStructuredSelection selection = (IStructuredSelection)dlg.listViewer.getSelection();

        // An empty selection leaves the list alone and skips the refresh.
        if (selection.size() > 0) {
            dlg.listItems.removeAll(selection.toList());
            dlg.listViewer.refresh();
        }
    }

}
