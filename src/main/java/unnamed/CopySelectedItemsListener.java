/*
 * Menu selection listener for the multi-selection copy entry; it calls the browser's copy with the
 * FIELD format, as the single-field entry does.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectedItemsListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopySelectedItemsListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copy(CopyFormat.FIELD);
  }
}
