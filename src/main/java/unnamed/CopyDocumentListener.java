/*
 * Menu selection listener that asks the document browser to copy the current document; the event
 * itself is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopyDocumentListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copyDocument();
  }
}
