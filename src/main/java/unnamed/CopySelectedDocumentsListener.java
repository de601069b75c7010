/*
 * Menu selection listener for the multi-selection copy entry; it calls the same browser
 * copyDocument method as the single-document entry.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectedDocumentsListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopySelectedDocumentsListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copyDocument();
  }
}
