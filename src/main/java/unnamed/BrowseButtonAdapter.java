/*
 * Selection listener for the dialog's browse tool item. It only forwards to browseOutputFile,
 * which opens the save-file chooser.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BrowseButtonAdapter extends SelectionAdapter {
    final DocumentationDialog dialog;
    BrowseButtonAdapter(DocumentationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.browseOutputFile();
    }
}
