/*
 * Menu selection listener that asks the document browser to copy the selected field, using the
 * FIELD copy format.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldListener extends SelectionAdapter {
  final DocumentBrowser view;

  CopyFieldListener(DocumentBrowser view) {
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    view.copy(CopyFormat.FIELD);
  }
}
